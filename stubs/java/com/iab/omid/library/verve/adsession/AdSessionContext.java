/*
 * Stand-in for the Open Measurement SDK (com.iab.omid.library.verve), which no registry here serves:
 * only the members OpenMeasurement calls. It keeps each session's state (activated, created, view
 * registered, started, impression, finished) so that a run can read it; it measures nothing.
 */
package com.iab.omid.library.verve.adsession;

import android.webkit.WebView;

public final class AdSessionContext {

    private final Partner partner;
    private final WebView webView;

    private AdSessionContext(Partner partner, WebView webView) {
        this.partner = partner;
        this.webView = webView;
    }

    /**
     * customReferenceData is dropped here; the real SDK keeps it.
     */
    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView,
                                                              String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and WebView are required");
        }
        return new AdSessionContext(partner, webView);
    }
}
