/*
 * Drives the Verve MoPub adapters for banner, interstitial and rewarded video through MoPub's own
 * listener types and checks the callbacks they make. The rewarded adapter reports through static
 * methods of MoPubRewardedVideoManager; the @Config shadow replaces those methods with recorders.
 * Every report, from a listener or a shadow, is added as a string to one static list, which setUp
 * clears. The tests await entries in that list and finally compare it with the exact expected
 * sequence.
 */
package com.mopub.mobileads;

import static com.belrivia.TestSupport.APP_ID;
import static com.belrivia.TestSupport.await;
import static com.belrivia.TestSupport.closeStartedAdView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.belrivia.api.adview.BannerAdView;
import com.belrivia.stubs.AdServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 14: the MoPub adapters, driven as MoPub drives them, on MoPub's own types. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoPubAdaptersTest.RecordingRewardedVideoManager.class)
public class MoPubAdaptersTest {

    /**
     * The list is static because the shadow methods are static and can reach no instance. It is a
     * CopyOnWriteArrayList because reports may be added while await is reading it.
     */
    private static final List<String> heard = new CopyOnWriteArrayList<String>();
    private Activity activity;
    /**
     * The anonymous banner listener stores the loaded view here so that the test can check the
     * view's type afterwards.
     */
    private View loadedView;

    /** Records the reports that reach MoPubRewardedVideoManager, with their arguments. */
    @Implements(MoPubRewardedVideoManager.class)
    public static class RecordingRewardedVideoManager {
        /**
         * Each recorder adds the event word, the custom event's simple class name and the network
         * id. For example, VerveRewardedVideo loaded with APP_ID gives "loadSuccess
         * VerveRewardedVideo demo-app".
         */
        @Implementation
        protected static void onRewardedVideoLoadSuccess(Class<?> customEvent, String adNetworkId) {
            heard.add("loadSuccess " + customEvent.getSimpleName() + " " + adNetworkId);
        }

        @Implementation
        protected static void onRewardedVideoStarted(Class<?> customEvent, String adNetworkId) {
            heard.add("started " + customEvent.getSimpleName() + " " + adNetworkId);
        }

        @Implementation
        protected static void onRewardedVideoClosed(Class<?> customEvent, String adNetworkId) {
            heard.add("closed " + customEvent.getSimpleName() + " " + adNetworkId);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The return value is unused; the call only ensures the shared stub server exists before
        // any adapter loads. The list is then cleared so that the exact-sequence asserts see only
        // this test's reports.
        AdServer.shared();
        heard.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The adapters read the app id and the zone from these two server extras; the zone picks which
     * stub response comes back.
     */
    private static Map<String, String> serverExtras(String zone) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("appID", APP_ID);
        extras.put("zone", zone);
        return extras;
    }

    @Test
    public void bannerLoadsAndFails() {
        CustomEventBanner.CustomEventBannerListener listener = new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View view) {
                loadedView = view;
                heard.add("onBannerLoaded");
            }

            @Override
            public void onBannerFailed(MoPubErrorCode errorCode) {
                heard.add("onBannerFailed " + errorCode);
            }

            @Override
            public void onBannerExpanded() {
            }

            @Override
            public void onBannerCollapsed() {
            }

            @Override
            public void onBannerClicked() {
            }

            @Override
            public void onBannerImpression() {
            }

            @Override
            public void onLeaveApplication() {
            }
        };
        // The "size" local extra asks for the banner size. The same extras and listener are reused
        // for the failing load below.
        Map<String, Object> localExtras = new HashMap<String, Object>();
        localExtras.put("size", "banner");
        new VerveEventBanner().loadBanner(activity, listener, localExtras, serverExtras("banner"));
        await(() -> heard.contains("onBannerLoaded"));
        assertTrue(loadedView instanceof BannerAdView);
        // The "nothing" zone has no ad, so the same listener must then report NO_FILL rather than
        // a second load.
        new VerveEventBanner().loadBanner(activity, listener, localExtras, serverExtras("nothing"));
        await(() -> heard.contains("onBannerFailed " + MoPubErrorCode.NO_FILL));
    }

    @Test
    public void interstitialLoadsShowsAndIsDismissed() {
        VerveInterstitials adapter = new VerveInterstitials();
        adapter.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                heard.add("onInterstitialLoaded");
            }

            @Override
            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                heard.add("onInterstitialFailed " + errorCode);
            }

            @Override
            public void onInterstitialShown() {
                heard.add("onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialImpression() {
            }

            @Override
            public void onLeaveApplication() {
            }

            @Override
            public void onInterstitialDismissed() {
                heard.add("onInterstitialDismissed");
            }
        }, new HashMap<String, Object>(), serverExtras("interstitial"));
        await(() -> heard.contains("onInterstitialLoaded"));
        // Showing is only valid once the load is reported, hence the await before it.
        // closeStartedAdView then closes the ad activity that the show started.
        adapter.showInterstitial();
        await(() -> heard.contains("onInterstitialShown"));
        closeStartedAdView(activity);
        await(() -> heard.contains("onInterstitialDismissed"));
        // The exact list proves that no failure or extra callback came between load, show and
        // dismissal.
        assertEquals(List.of("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed"), heard);
    }

    @Test
    public void rewardedVideoReportsToTheRewardedVideoManager() throws Exception {
        VerveRewardedVideo adapter = new VerveRewardedVideo();
        // The rewarded adapter reports none of its steps to a listener; every step reaches the
        // recording shadow of MoPubRewardedVideoManager instead.
        adapter.loadCustomEvent(activity, new HashMap<String, Object>(), serverExtras("rewarded"));
        await(() -> heard.contains("loadSuccess VerveRewardedVideo " + APP_ID));
        // After a load success is reported, the adapter must also report a video as available
        // before show is called.
        assertTrue(adapter.hasVideoAvailable());
        adapter.show();
        await(() -> heard.contains("started VerveRewardedVideo " + APP_ID));
        closeStartedAdView(activity);
        await(() -> heard.contains("closed VerveRewardedVideo " + APP_ID));
        // The network id reported is the app id taken from the server extras, so each entry ends
        // with "demo-app".
        assertEquals(List.of("loadSuccess VerveRewardedVideo demo-app", "started VerveRewardedVideo demo-app",
                "closed VerveRewardedVideo demo-app"), heard);
    }
}
