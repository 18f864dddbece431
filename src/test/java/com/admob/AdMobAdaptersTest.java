/*
 * Checks the three AdMob adapters under Robolectric by calling them as AdMob would and recording
 * each listener callback in heard. The banner test sends requests with an empty app id, an empty
 * zone, the zone "banner" and the zone "nothing". It then expects one load with a BannerAdView for
 * "banner", three failures with code 3, and no request to the server for the empty-app-id case.
 * The interstitial and rewarded tests load, show, close the started ad activity through
 * closeStartedAdView, and require exactly loaded, opened and closed, in that order.
 */
package com.admob;

import static com.belrivia.TestSupport.APP_ID;
import static com.belrivia.TestSupport.await;
import static com.belrivia.TestSupport.closeStartedAdView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belrivia.api.adview.BannerAdView;
import com.belrivia.stubs.AdServer;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the AdMob adapters, driven as AdMob drives them, tell AdMob's listener the outcome. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdaptersTest {

    private AdServer server;
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list; the
     * copy-on-write list lets await read while callbacks add.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    /**
     * The view given to onAdLoaded, kept so the test can check its type and zone.
     */
    private View loadedView;

    @Before
    public void setUp() throws Exception {
        server = AdServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * For example, parameter("demo-app", "banner") gives {"appID":"demo-app","zone":"banner"};
     * empty strings are passed through as they are.
     */
    private static String parameter(String appID, String zone) {
        return "{\"appID\":\"" + appID + "\",\"zone\":\"" + zone + "\"}";
    }

    @Test
    public void bannerLoadsFailsAndNeedsBothParameters() {
        CustomEventBannerListener listener = new CustomEventBannerListener() {
            @Override
            public void onAdLoaded(View view) {
                loadedView = view;
                heard.add("onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                heard.add("onAdFailedToLoad(" + errorCode + ")");
            }

            @Override
            public void onAdOpened() {
                heard.add("onAdOpened");
            }

            @Override
            public void onAdClicked() {
                heard.add("onAdClicked");
            }

            @Override
            public void onAdClosed() {
                heard.add("onAdClosed");
            }
        };
        // Empty app id: expected to fail, and the server check below shows this request is never
        // sent.
        new VerveEventBanner().requestBannerAd(activity, listener, parameter("", "admob-empty"), null, null, null);
        // Empty zone: expected to fail as well.
        new VerveEventBanner().requestBannerAd(activity, listener, parameter(APP_ID, ""), null, null, null);
        new VerveEventBanner().requestBannerAd(activity, listener, parameter(APP_ID, "banner"), null, null, null);
        await(() -> heard.contains("onAdLoaded"));
        assertTrue(loadedView instanceof BannerAdView);
        // getZone shows that the view was loaded for the zone taken from the parameter.
        assertEquals("banner", ((BannerAdView) loadedView).getZone());

        // Zone "nothing" is expected to give the third onAdFailedToLoad(3).
        new VerveEventBanner().requestBannerAd(activity, listener, parameter(APP_ID, "nothing"), null, null, null);
        // Counts matches instead of checking contains, since all three failures give the same
        // text.
        await(() -> heard.stream().filter("onAdFailedToLoad(3)"::equals).count() == 3);
        assertFalse(server.getRequests().stream().anyMatch(r -> r.contains("zone=admob-empty")));
        // One load and three failures make four; any extra callback, such as a second load or a
        // click, fails the test.
        assertEquals(4, heard.size());
    }

    @Test
    public void interstitialLoadsOpensAndClosesAndFailsWithoutAZone() {
        VerveEventInterstitial adapter = new VerveEventInterstitial();
        CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
            @Override
            public void onAdLoaded() {
                heard.add("onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                heard.add("onAdFailedToLoad(" + errorCode + ")");
            }

            @Override
            public void onAdOpened() {
                heard.add("onAdOpened");
            }

            @Override
            public void onAdClicked() {
                heard.add("onAdClicked");
            }

            @Override
            public void onAdClosed() {
                heard.add("onAdClosed");
            }
        };
        adapter.requestInterstitialAd(activity, listener, parameter(APP_ID, "interstitial"), null, null);
        await(() -> heard.contains("onAdLoaded"));
        adapter.showInterstitial();
        await(() -> heard.contains("onAdOpened"));
        closeStartedAdView(activity);
        await(() -> heard.contains("onAdClosed"));
        // List.of equality also checks the order, and that nothing else was heard.
        assertEquals(List.of("onAdLoaded", "onAdOpened", "onAdClosed"), heard);

        // A new adapter with an empty zone; only its failure is awaited, and the list is not
        // checked again.
        new VerveEventInterstitial().requestInterstitialAd(activity, listener, parameter(APP_ID, ""), null, null);
        await(() -> heard.contains("onAdFailedToLoad(3)"));
    }

    @Test
    public void rewardedLoadsOnInitializeOpensAndCloses() {
        VerveEventReward adapter = new VerveEventReward();
        Bundle serverParameters = new Bundle();
        serverParameters.putString("parameter", parameter(APP_ID, "rewarded"));
        // Loading starts from initialize, which gets the parameter through the Bundle; no separate
        // load call follows.
        adapter.initialize(activity, null, null, new MediationRewardedVideoAdListener() {
            private void add(String call, MediationRewardedVideoAdAdapter from) {
                // Each callback must name the very adapter that was initialized before it is
                // recorded.
                assertSame(adapter, from);
                heard.add(call);
            }

            @Override
            public void onAdLoaded(MediationRewardedVideoAdAdapter from) {
                add("onAdLoaded", from);
            }

            @Override
            public void onAdFailedToLoad(MediationRewardedVideoAdAdapter from, int errorCode) {
                add("onAdFailedToLoad(" + errorCode + ")", from);
            }

            @Override
            public void onAdOpened(MediationRewardedVideoAdAdapter from) {
                add("onAdOpened", from);
            }

            @Override
            public void onAdClicked(MediationRewardedVideoAdAdapter from) {
                add("onAdClicked", from);
            }

            @Override
            public void onAdClosed(MediationRewardedVideoAdAdapter from) {
                add("onAdClosed", from);
            }
        }, serverParameters, null);
        await(() -> heard.contains("onAdLoaded"));
        adapter.showVideo();
        await(() -> heard.contains("onAdOpened"));
        closeStartedAdView(activity);
        await(() -> heard.contains("onAdClosed"));
        assertEquals(List.of("onAdLoaded", "onAdOpened", "onAdClosed"), heard);
    }
}
