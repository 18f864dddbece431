/*
 * Interstitial front end over FullScreenAd. Each method replaces a null or blank zone with the
 * default "_i" and delegates with AdType.INTERSTITIAL. Because of that replacement, the base
 * class's null-zone failure branch is never taken from here.
 */
package com.belrivia.api;

import android.content.Context;

import com.belrivia.ad.AdType;
import com.belrivia.listeners.IVerveAPIListener;

public class InterstitialAd extends FullScreenAd {

    public InterstitialAd(final Context context, final String appID, final IVerveAPIListener iVerveAPIListener) {
        super(context, appID, iVerveAPIListener);
    }

    public void loadInterstitialAd(String zone) {
        // trim() makes a whitespace-only zone such as "  " count as blank, so it also becomes
        // "_i".
        if (zone == null || zone.trim().length() == 0) {
            zone = "_i";
        }
        super.loadFullScreenAd(zone, AdType.INTERSTITIAL);
    }

    public void loadInterstitialAd(String zone, String id, String adm) {
        if (zone == null || zone.trim().length() == 0) {
            zone = "_i";
        }
        super.loadFullScreenAd(zone, id, adm, AdType.INTERSTITIAL);
    }

    public void showInterstitialAd(String zone, Context context) {
        if (zone == null || zone.trim().length() == 0) {
            zone = "_i";
        }
        super.showFullScreenAd(zone, context, AdType.INTERSTITIAL);
    }
}
