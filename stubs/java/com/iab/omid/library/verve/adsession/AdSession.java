/*
 * Stand-in for the Open Measurement SDK (com.iab.omid.library.verve), which no registry here serves:
 * only the members OpenMeasurement calls. It keeps each session's state (activated, created, view
 * registered, started, impression, finished) so that a run can read it; it measures nothing.
 */
package com.iab.omid.library.verve.adsession;

import android.view.View;

import com.iab.omid.library.verve.Omid;

public final class AdSession {

    private static AdSession lastCreated;

    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private View adView;
    private boolean started;
    private boolean finished;
    private boolean impressionOccurred;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * Fails until Omid is activated.
     */
    public static synchronized AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("Configuration and context are required");
        }
        lastCreated = new AdSession(configuration, context);
        return lastCreated;
    }

    /**
     * The session created most recently in this process, or null.
     */
    public static synchronized AdSession getLastCreated() {
        return lastCreated;
    }

    public void registerAdView(View adView) {
        if (!finished) {
            this.adView = adView;
        }
    }

    public void start() {
        if (!finished) {
            started = true;
        }
    }

    public void finish() {
        if (started) {
            finished = true;
            adView = null;
        }
    }

    void impressionOccurred() {
        if (!started || finished) {
            throw new IllegalStateException("AdSession is not running");
        }
        if (configuration.getImpressionOwner() != Owner.NATIVE) {
            throw new IllegalStateException("Impression is not owned by native");
        }
        impressionOccurred = true;
    }

    public AdSessionConfiguration getConfiguration() {
        return configuration;
    }

    public View getAdView() {
        return adView;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isImpressionOccurred() {
        return impressionOccurred;
    }
}
