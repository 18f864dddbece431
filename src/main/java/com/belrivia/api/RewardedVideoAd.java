/*
 * Rewarded-video front end over FullScreenAd. Each method replaces a null or blank zone with the
 * default "_r" and delegates with AdType.REWARDED, which makes the base class register its
 * callback through the rewarded setter.
 */
package com.belrivia.api;

import android.content.Context;

import com.belrivia.ad.AdType;
import com.belrivia.listeners.IVerveAPIListener;

public class RewardedVideoAd extends FullScreenAd {

    public RewardedVideoAd(final Context context, final String appID, IVerveAPIListener iVerveAPIListener) {
        super(context, appID, iVerveAPIListener);
    }

    public void loadRewardedVideoAd(String zone) {
        // trim() makes a whitespace-only zone count as blank, so "  " also becomes "_r".
        if (zone == null || zone.trim().length() == 0) {
            zone = "_r";
        }
        super.loadFullScreenAd(zone, AdType.REWARDED);
    }

    public void loadRewardedVideoAd(String zone, String id, String adm) {
        if (zone == null || zone.trim().length() == 0) {
            zone = "_r";
        }
        super.loadFullScreenAd(zone, id, adm, AdType.REWARDED);
    }

    public void showRewardedVideoAd(String zone, Context context) {
        if (zone == null || zone.trim().length() == 0) {
            zone = "_r";
        }
        super.showFullScreenAd(zone, context, AdType.REWARDED);
    }
}
