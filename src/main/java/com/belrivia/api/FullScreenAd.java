/*
 * Loads and shows full-screen ads through the VerveHandler singleton. Each load first checks its
 * inputs. It then registers this object's VerveFullScreen callback, under the rewarded setter or
 * the general one depending on adType, and asks the handler to fetch a manifest at FULLSCREEN
 * size. Inputs that fail the checks never reach the handler and are reported through the callback
 * as a load failure. Showing records this instance in the static FULLSCREENADVIEW, which
 * VerveFullScreen clears when the ad closes.
 */
package com.belrivia.api;

import android.content.Context;

import com.belrivia.ad.AdSize;
import com.belrivia.ad.AdType;
import com.belrivia.ad.VerveHandler;
import com.belrivia.ad.pojos.AdMarkup;
import com.belrivia.listeners.IVerveAPIListener;

public class FullScreenAd {

    private VerveFullScreen verveFullScreen;
    private String appID;
    private Context context;
    /**
     * Static, so it holds only the instance from the most recent successful show call; onAdClosed
     * resets it to null.
     */
    public static FullScreenAd FULLSCREENADVIEW;
    
    public FullScreenAd(Context context, String appID, IVerveAPIListener iVerveAPIListener) {

        // Each instance routes every event it gets, and its own input failures, through this one
        // callback to the app's listener.
        verveFullScreen = new VerveFullScreen(iVerveAPIListener);
        this.appID = appID;
        this.context = context;
    }

    public void loadFullScreenAd(String zone, AdType adType) {

        if (zone == null || context == null || appID == null) {

            if (verveFullScreen != null) {
                verveFullScreen.onAdFailedToLoad("No zone");
            }

        } else {
            // Rewarded ads register through a different handler setter from every other ad type.
            if (adType == AdType.REWARDED) {
                VerveHandler.getInstance().setiVerveFullScreenCallbackReward(verveFullScreen);
            } else {
                VerveHandler.getInstance().setiVerveFullScreenCallback(verveFullScreen);
            }
            VerveHandler.getInstance().fetchManifest(appID, context, zone, adType, AdSize.FULLSCREEN);
        }

    }

    /**
     * LoadHTML for full screen ad
     *
     * @param zone zone
     * @param id   id
     * @param adm  html
     */

    public void loadFullScreenAd(String zone, String id, String adm, AdType adType) {

        if (zone == null || id == null) {

            if (verveFullScreen != null) {
                verveFullScreen.onAdFailedToLoad("No zone/id");
            }

        } else {
            // Pre-fetched markup path: only zone and id are checked, and adm is passed into
            // AdMarkup as given.
            AdMarkup adMarkup = new AdMarkup(id, adm);
            if (adType == AdType.REWARDED) {
                VerveHandler.getInstance().setiVerveFullScreenCallbackReward(verveFullScreen);
            } else {
                VerveHandler.getInstance().setiVerveFullScreenCallback(verveFullScreen);
            }

            VerveHandler.getInstance().fetchManifest(appID, context, zone, adMarkup, adType, AdSize.FULLSCREEN);
        }
    }

    public void showFullScreenAd(String zone, Context context, AdType adType) {

        if (zone == null || context == null) {
            if (verveFullScreen != null) {
                verveFullScreen.onAdFailedToLoad(zone);
            }
        } else {
            // Set before showAd runs, so the reference is already in place when the handler starts
            // showing.
            FULLSCREENADVIEW = this;
            VerveHandler.getInstance().showAd(zone, context, adType);
        }
    }

    public VerveFullScreen getVerveFullScreen() {
        return verveFullScreen;
    }
}
