/*
 * Stand-in for the Open Measurement SDK (com.iab.omid.library.verve), which no registry here serves:
 * only the members OpenMeasurement calls. It keeps each session's state (activated, created, view
 * registered, started, impression, finished) so that a run can read it; it measures nothing.
 */
package com.iab.omid.library.verve.adsession;

public final class AdSessionConfiguration {

    private final Owner impressionOwner;
    private final Owner videoEventsOwner;

    private AdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner) {
        this.impressionOwner = impressionOwner;
        this.videoEventsOwner = videoEventsOwner;
    }

    /**
     * isolateVerificationScripts is ignored here, unlike the real SDK, which keeps it.
     */
    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner,
                                                                      boolean isolateVerificationScripts) {
        if (impressionOwner == null || impressionOwner == Owner.NONE) {
            throw new IllegalArgumentException("Impression owner is required");
        }
        return new AdSessionConfiguration(impressionOwner, videoEventsOwner == null ? Owner.NONE : videoEventsOwner);
    }

    public Owner getImpressionOwner() {
        return impressionOwner;
    }
}
