/*
 * Stand-in for the Open Measurement SDK (com.iab.omid.library.verve), which no registry here serves:
 * only the members OpenMeasurement calls. It keeps each session's state (activated, created, view
 * registered, started, impression, finished) so that a run can read it; it measures nothing.
 */
package com.iab.omid.library.verve;

import android.content.Context;

public final class Omid {

    private static final String VERSION = "1.0.0";
    private static boolean active;

    /**
     * Fixed here; the real SDK reports its own build version.
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Activates the measurement for an app when the API version matches this one.
     */
    public static synchronized boolean activateWithOmidApiVersion(String apiVersion, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        if (VERSION.equals(apiVersion)) {
            active = true;
        }
        return active;
    }

    public static synchronized boolean isActive() {
        return active;
    }
}
