/*
 * Wraps the Open Measurement SDK to track a web ad's viewability. A create call activates the SDK,
 * then builds a partner, an HTML session context for the WebView and a configuration in that
 * order, each step reading the field the step before it set; it then creates the session,
 * registers the WebView and starts it. The video and display paths differ only in owners and in
 * the context passed to activation. When disabled, both create calls do nothing.
 */
package com.belrivia.activities.viewability;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.belrivia.logging.SDKVersion;
import com.iab.omid.library.verve.Omid;
import com.iab.omid.library.verve.adsession.AdEvents;
import com.iab.omid.library.verve.adsession.AdSession;
import com.iab.omid.library.verve.adsession.AdSessionConfiguration;
import com.iab.omid.library.verve.adsession.AdSessionContext;
import com.iab.omid.library.verve.adsession.Owner;
import com.iab.omid.library.verve.adsession.Partner;

public class OpenMeasurement {
    private boolean enabled;
    private boolean activated;
    private Partner partner;
    private AdSessionContext adSessionContext;
    private AdSessionConfiguration adSessionConfiguration;
    private AdEvents adEvents;
    private AdSession adSession;


    public OpenMeasurement(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Activates with the SDK's own version on every call while enabled and returns the result,
     * with any exception counted as not activated; when disabled it returns false because
     * activated is then never set.
     */
    public boolean isActivated(Context context) {
        try {
            if (this.enabled) {
                this.activated = Omid.activateWithOmidApiVersion(Omid.getVersion(), context);
            }
        } catch (Exception e) {
            this.activated = false;
        }
        return this.activated;
    }

    public void createAdSessionForVideo(WebView webView) {
        try {
            if (this.enabled) {
                // The return value is not used, so the session is built whatever it reports; this
                // path passes the application context, the display path the WebView's own.
                this.isActivated(webView.getContext().getApplicationContext());

                this.createPartner();

                this.createContext(webView);

                // Owner is normally "javascript" for video, and "native" for display
                this.createConfigurationForVideo();

                // Needs the context and configuration built just above, so those calls must run
                // first.
                this.adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
                this.adSession.registerAdView(webView);

                this.startSession();
            }
        } catch (Exception e) {
            Log.d("OMSDK", String.valueOf(e.getLocalizedMessage()));
        }
    }


    public void createAdSessionForDisplay(WebView webView) {
        try {
            if (this.enabled) {
                this.isActivated(webView.getContext());

                this.createPartner();

                this.createContext(webView);

                // Owner is normally "javascript" for video, and "native" for display
                this.createConfigurationForDisplay();

                this.adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
                this.adSession.registerAdView(webView);

                this.startSession();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new AdEvents for the current session on each call and records an impression.
     */
    public void impressionForBannerDisplay() {
        try {
            // when banner becomes visible
            final AdEvents localAdEvents = AdEvents.createAdEvents(this.adSession);
            localAdEvents.impressionOccurred();
        } catch (Exception e) {
            // exception will occur if OMSDK is not activated; the ad creative can still be shown
            e.printStackTrace();
        }
    }


    private void createPartner() {
        this.partner = Partner.createPartner("Verve", SDKVersion.LIBRARY_WHOLE_VERSION);
    }


    private void createContext(WebView webView) {
        final String customReferenceData = "";
        this.adSessionContext = AdSessionContext.createHtmlAdSessionContext(this.partner, webView,
                customReferenceData);
    }


    private void createConfigurationForDisplay() {
        // Native code owns the impression and no video events owner is given.
        final Owner impressionOwner = Owner.NATIVE;
        this.adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(impressionOwner, null,
                false);
    }


    private void createConfigurationForVideo() {
        // The creative's JavaScript owns both the impression and video events.
        final Owner impressionOwner = Owner.JAVASCRIPT;
        final Owner videoEventsOwner = Owner.JAVASCRIPT;
        this.adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(impressionOwner,
                videoEventsOwner, false);
    }


    public void startSession() {
        try {
            if (this.adSession != null) {
                this.adSession.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes once and clears the field, so a repeated call or a later startSession does nothing;
     * if finish throws, the field stays set.
     */
    public void stopSession() {
        try {
            if (this.adSession != null) {
                this.adSession.finish();
                this.adSession = null;
            }
        } catch (Exception e) {
            // the session could not be finished; ignored
        }
    }
}
