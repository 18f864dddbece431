/*
 * Tests InterstitialAd from load to close. loadAndShow loads a zone, waits for onAdReady, shows
 * the ad from the test's activity, and builds the AdViewActivity it started. Further tests drive
 * the creative bridge through the AdWebView's own client and read the javascript: URLs the SDK
 * loads back. These cover pause, resume and rotation, vibration, click-outs through
 * ClickOutActivity or an intent, the ad session created on opt-in, and Back only after allow-back.
 * Other tests cover failures for an empty zone, a null context and a non-activity show context,
 * and loading from JSON markup without a demand-source request.
 */
package com.belrivia.api;

import static com.belrivia.TestSupport.APP_ID;
import static com.belrivia.TestSupport.await;
import static com.belrivia.TestSupport.bridge;
import static com.belrivia.TestSupport.findAdWebView;
import static com.belrivia.TestSupport.loadedUrls;
import static com.belrivia.TestSupport.startedAdView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Vibrator;

import com.belrivia.TestSupport;
import com.belrivia.activities.AdViewActivity;
import com.belrivia.activities.ClickOutActivity;
import com.belrivia.activities.webview.AdWebView;
import com.belrivia.stubs.AdServer;
import com.iab.omid.library.verve.adsession.AdSession;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 6: interstitial ads loaded from the stand-in server and shown in AdViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RecordingWebView.class)
public class InterstitialAdTest {

    private AdServer server;
    private Activity activity;
    private final TestSupport.Listener listener = new TestSupport.Listener();

    @Before
    public void setUp() throws Exception {
        server = AdServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each caller passes the same listener the ad was built with, since the wait reads that
     * listener.
     */
    private ActivityController<AdViewActivity> loadAndShow(InterstitialAd ad, String zone) {
        ad.loadInterstitialAd(zone);
        await(() -> listener.heard("onAdReady:" + zone));
        ad.showInterstitialAd(zone, activity);
        ActivityController<AdViewActivity> controller = startedAdView(activity);
        // The started activity is expected to receive the zone in its "zone" extra.
        assertEquals(zone, controller.getIntent().getStringExtra("zone"));
        return controller;
    }

    @Test
    public void loadsShowsAndClosesAnInterstitial() {
        InterstitialAd ad = new InterstitialAd(activity, APP_ID, listener);
        AdViewActivity adView = loadAndShow(ad, "interstitial").get();

        AdWebView webView = findAdWebView(adView);
        assertEquals(server.getBase() + "/creative.html", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Sample creative"));

        // Closing from the creative is expected to finish the activity and report onAdClosed last.
        // The list comparison works because List.equals compares elements regardless of the list
        // class.
        bridge(webView, "bridge://close");
        await(() -> listener.heard("onAdClosed:interstitial"));
        assertTrue(adView.isFinishing());
        assertEquals(Arrays.asList("onAdReady:interstitial", "onAdShown:interstitial", "onAdClosed:interstitial"),
                listener.calls);
    }

    @Test
    public void answersTheCreativeBridge() {
        // Declares VIBRATE among the package's requested permissions before the ad loads; the
        // vibrate_250 call below then expects a 250 ms vibration.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[]{android.Manifest.permission.VIBRATE};
        InterstitialAd ad = new InterstitialAd(activity, APP_ID, listener);
        ActivityController<AdViewActivity> controller = loadAndShow(ad, "interstitial");
        AdViewActivity adView = controller.get();
        AdWebView webView = findAdWebView(adView);
        // Live list, so last(urls) always sees the newest call the SDK made into the page.
        List<String> urls = loadedUrls(webView);

        bridge(webView, "bridge://deviceData");
        assertTrue(last(urls).startsWith("javascript:MBRIX.onDeviceData({"));
        assertTrue(last(urls).contains("\"screenWidth\""));

        // Pausing and resuming the activity are expected to tell the creative it is hidden, then
        // visible.
        controller.pause();
        assertEquals("javascript:MBRIX.isAdVisible(false)", last(urls));
        controller.resume();
        assertEquals("javascript:MBRIX.isAdVisible(true)", last(urls));
        Configuration landscape = new Configuration(adView.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // setQualifiers makes the resources report landscape, and configurationChange delivers the
        // new configuration to the running activity.
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange(landscape);
        assertEquals("javascript:MBRIX.orientationDidChange('landscape')", last(urls));

        bridge(webView, "bridge://vibrate_250");
        assertEquals(250, shadowOf((Vibrator) adView.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // With local=true the URL goes to ClickOutActivity still encoded, along with the ad copy's
        // brand name as its title.
        bridge(webView, "bridge://open?url=http%3A%2F%2Fbrand.example%2Fpage&local=true");
        Intent clickOut = shadowOf(adView).getNextStartedActivity();
        assertEquals(ClickOutActivity.class.getName(), clickOut.getComponent().getClassName());
        assertEquals("http%3A%2F%2Fbrand.example%2Fpage", clickOut.getStringExtra("url"));
        assertEquals("Sample Brand Outdoors", clickOut.getStringExtra("title"));
        // With local=false the URL is expected to leave the app as the data of an intent.
        bridge(webView, "bridge://open?url=http://brand.example/page&local=false");
        assertEquals(Uri.parse("http://brand.example/page"), shadowOf(adView).getNextStartedActivity().getData());
        // A tel: link that is not a bridge URL also leaves the app as an intent.
        bridge(webView, "tel:5551234");
        assertEquals(Uri.parse("tel:5551234"), shadowOf(adView).getNextStartedActivity().getData());

        // An optin with "video" is expected to create a session bound to this web view and start
        // it.
        bridge(webView, "bridge://optin?video");
        AdSession session = AdSession.getLastCreated();
        assertSame(webView, session.getAdView());
        assertTrue(session.isStarted());

        // Back is ignored until the creative sends allow-back; after that it finishes the activity
        // and ends the session.
        adView.onBackPressed();
        assertFalse(adView.isFinishing());
        bridge(webView, "bridge://allow-back");
        adView.onBackPressed();
        assertTrue(adView.isFinishing());
        assertTrue(session.isFinished());
        await(() -> listener.heard("onAdClosed:interstitial"));
        // The back-press event reaches the server on its own schedule, so the test waits for it
        // rather than checking at once.
        await(() -> server.getTracked().stream().anyMatch(t -> t.startsWith("event=OnBackPressed&")));
    }

    @Test
    public void failsForAZoneWithoutAdsAndWithoutAContext() {
        new InterstitialAd(activity, APP_ID, listener).loadInterstitialAd("nothing");
        await(() -> listener.heard("onAdFailed:nothing"));
        // Without a context the failure is expected to be reported with "No zone" as its argument,
        // not the zone name.
        new InterstitialAd(null, APP_ID, listener).loadInterstitialAd("interstitial");
        await(() -> listener.heard("onAdFailed:No zone"));

        InterstitialAd ad = new InterstitialAd(activity, APP_ID, listener);
        ad.loadInterstitialAd("interstitial");
        await(() -> listener.heard("onAdReady:interstitial"));
        // The application context is not an Activity, and showing from it is expected to fail
        // through onAdFailed.
        ad.showInterstitialAd("interstitial", activity.getApplicationContext());
        await(() -> listener.heard("onAdFailed:interstitial"));
    }

    @Test
    public void loadsFromJsonMarkupWithoutAskingADemandSource() throws Exception {
        String markup = server.data("ads/primary/interstitial.json");
        new InterstitialAd(activity, APP_ID, listener).loadInterstitialAd("markup", "bid-1", markup);
        await(() -> listener.heard("onAdReady:markup"));
        // No request of any kind may mention zone=markup, since the ad came from the JSON passed
        // in.
        assertFalse(server.getRequests().stream().anyMatch(r -> r.contains("zone=markup")));
    }

    private static String last(List<String> urls) {
        // Throws IndexOutOfBoundsException when the list is empty.
        return urls.get(urls.size() - 1);
    }
}
