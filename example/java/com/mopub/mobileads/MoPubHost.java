/*
 * Calls the MoPub adapters the way MoPub would, from inside com.mopub.mobileads, and reports what
 * comes back through Example.print so that Example.waitFor can wait on it. run loads a banner,
 * then loads, shows and closes an interstitial, then does the same with a rewarded video, each
 * step waiting on the previous callback. The rewarded adapter reports to
 * MoPubRewardedVideoManager's static methods rather than to a listener.
 * PrintingRewardedVideoManager is installed as a Robolectric shadow by Example's @Config and turns
 * those reports into printed lines.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.view.View;

import com.belrivia.example.Example;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MoPub's part in the example: one call for each adapter entry point that MoPub calls, from MoPub's
 * own package, printing what MoPub's listeners and its rewarded video manager hear.
 */
public class MoPubHost {

    /** Prints the reports that reach MoPubRewardedVideoManager. */
    @Implements(MoPubRewardedVideoManager.class)
    public static class PrintingRewardedVideoManager {
        /**
         * The printed adNetworkId is part of the text run waits on; for the rewarded load it is
         * "demo-app".
         */
        @Implementation
        protected static void onRewardedVideoLoadSuccess(Class<?> customEvent, String adNetworkId) {
            Example.print("MoPub rewarded video manager onRewardedVideoLoadSuccess(" + customEvent.getSimpleName() + ", " + adNetworkId + ")");
        }

        @Implementation
        protected static void onRewardedVideoLoadFailure(Class<?> customEvent, String adNetworkId, MoPubErrorCode code) {
            Example.print("MoPub rewarded video manager onRewardedVideoLoadFailure(" + customEvent.getSimpleName() + ", " + adNetworkId + ", " + code + ")");
        }

        /**
         * Printed only; run never waits for the started report.
         */
        @Implementation
        protected static void onRewardedVideoStarted(Class<?> customEvent, String adNetworkId) {
            Example.print("MoPub rewarded video manager onRewardedVideoStarted(" + customEvent.getSimpleName() + ", " + adNetworkId + ")");
        }

        @Implementation
        protected static void onRewardedVideoClosed(Class<?> customEvent, String adNetworkId) {
            Example.print("MoPub rewarded video manager onRewardedVideoClosed(" + customEvent.getSimpleName() + ", " + adNetworkId + ")");
        }
    }

    /**
     * Holds the app id, written to match Example's APP_ID, and the zone; each call returns a new
     * mutable map.
     */
    private static Map<String, String> serverExtras(String zone) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("appID", "demo-app");
        extras.put("zone", zone);
        return extras;
    }

    public static void run(Activity activity) throws Exception {
        Map<String, Object> localExtras = new HashMap<String, Object>();
        // Only the banner gets a size in its local extras; the interstitial and rewarded loads
        // pass empty maps.
        localExtras.put("size", "banner");
        new VerveEventBanner().loadBanner(activity, new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View view) {
                Example.print("MoPub banner onBannerLoaded(" + view.getClass().getSimpleName() + ")");
            }

            @Override
            public void onBannerFailed(MoPubErrorCode errorCode) {
                Example.print("MoPub banner onBannerFailed(" + errorCode + ")");
            }

            // Expand, collapse, impression and leave-application calls are not printed, so nothing
            // can wait on them.
            @Override
            public void onBannerExpanded() {
            }

            @Override
            public void onBannerCollapsed() {
            }

            @Override
            public void onBannerClicked() {
                Example.print("MoPub banner onBannerClicked()");
            }

            @Override
            public void onBannerImpression() {
            }

            @Override
            public void onLeaveApplication() {
            }
        }, localExtras, serverExtras("banner"));
        // The listener prints the loaded view's class name, so the awaited text names
        // BannerAdView.
        Example.waitFor("MoPub banner onBannerLoaded(BannerAdView)");

        VerveInterstitials interstitial = new VerveInterstitials();
        interstitial.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                Example.print("MoPub interstitial onInterstitialLoaded()");
            }

            @Override
            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                Example.print("MoPub interstitial onInterstitialFailed(" + errorCode + ")");
            }

            @Override
            public void onInterstitialShown() {
                Example.print("MoPub interstitial onInterstitialShown()");
            }

            @Override
            public void onInterstitialClicked() {
                Example.print("MoPub interstitial onInterstitialClicked()");
            }

            @Override
            public void onInterstitialImpression() {
            }

            @Override
            public void onLeaveApplication() {
            }

            @Override
            public void onInterstitialDismissed() {
                Example.print("MoPub interstitial onInterstitialDismissed()");
            }
        }, new HashMap<String, Object>(), serverExtras("interstitial"));
        Example.waitFor("MoPub interstitial onInterstitialLoaded()");
        // Called only after the loaded callback was heard; creative then closes the started ad
        // activity through the bridge.
        interstitial.showInterstitial();
        Example.creative(activity, "bridge://close");
        Example.waitFor("MoPub interstitial onInterstitialDismissed()");

        VerveRewardedVideo rewarded = new VerveRewardedVideo();
        // No listener is passed here; the outcome reaches the shadowed manager methods above.
        rewarded.loadCustomEvent(activity, new HashMap<String, Object>(), serverExtras("rewarded"));
        Example.waitFor("MoPub rewarded video manager onRewardedVideoLoadSuccess(VerveRewardedVideo, demo-app)");
        rewarded.show();
        Example.creative(activity, "bridge://close");
        // Waits on the manager's closed report, because no listener exists for this format.
        Example.waitFor("MoPub rewarded video manager onRewardedVideoClosed(VerveRewardedVideo, demo-app)");
    }
}
