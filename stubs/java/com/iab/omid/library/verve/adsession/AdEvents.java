/*
 * Stand-in for the Open Measurement SDK (com.iab.omid.library.verve), which no registry here serves:
 * only the members OpenMeasurement calls. It keeps each session's state (activated, created, view
 * registered, started, impression, finished) so that a run can read it; it measures nothing.
 */
package com.iab.omid.library.verve.adsession;

public final class AdEvents {

    private final AdSession adSession;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is required");
        }
        return new AdEvents(adSession);
    }

    /**
     * Records the impression on a started, unfinished session whose impressions are native.
     */
    public void impressionOccurred() {
        adSession.impressionOccurred();
    }
}
