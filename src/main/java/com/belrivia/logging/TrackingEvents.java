/*
 * Event-name constants for TrackingManager.recordEvent, where the name replaces the event-name
 * macro in the tracking URL, plus a tag string for tracker logging.
 */
package com.belrivia.logging;

public class TrackingEvents {
    //Event Types
    public static final String OnManifestLoaded = "OnManifestLoaded";
    public static final String OnAdRequested = "OnAdRequested";
    /**
     * Unlike the other constants, this value has no "On" prefix, so the name sent is AdReturned.
     */
    public static final String OnAdReturned = "AdReturned";
    public static final String OnAdUnavailable = "OnAdUnavailable";
    public static final String OnAdReady = "OnAdReady";
    public static final String OnAdShowing = "OnAdShowing";
    public static final String OnAdClosed = "OnAdClosed";
    public static final String OnAdRewarded = "OnAdRewarded";
    public static final String OnBackPressed = "OnBackPressed";

    public static final String TRACKERS_TAG = "TRACKERS";
}
