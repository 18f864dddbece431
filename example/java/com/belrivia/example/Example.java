/*
 * Drives the SDK end to end inside Robolectric. It first initializes AdModule with the manifest
 * JSON read from AdServer, then loads and shows a banner, an interstitial and a rewarded ad
 * directly, then through the AdMob adapters, and last through MoPubHost. Every callback is printed
 * and recorded in the shared heard list through print. Each step then blocks in waitFor until the
 * exact callback text it expects appears, so the steps run strictly in order. Showing a
 * full-screen ad starts an AdViewActivity; creative builds that activity from the started intent
 * and feeds bridge URLs to its web view's client.
 */
package com.belrivia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.admob.VerveEventBanner;
import com.admob.VerveEventInterstitial;
import com.admob.VerveEventReward;
import com.belrivia.activities.AdViewActivity;
import com.belrivia.activities.webview.AdWebView;
import com.belrivia.ad.AdSize;
import com.belrivia.ad.module.AdModule;
import com.belrivia.api.InterstitialAd;
import com.belrivia.api.RewardedVideoAd;
import com.belrivia.api.adview.BannerAdView;
import com.belrivia.internal.api.VerveContext;
import com.belrivia.listeners.IVerveAPIListener;
import com.belrivia.stubs.AdServer;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.mopub.mobileads.MoPubHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's example, run under Robolectric against the stand-in ad server (see the README): an
 * app's Activity loads and shows a banner, an interstitial and a rewarded ad and prints each
 * callback it gets. Where a host loads the SDK's code (the module host, AdMob, MoPub), it does that
 * host's part once: one call for each entry point the host calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoPubHost.PrintingRewardedVideoManager.class)
public class Example {

    /**
     * Used for every request here and in the manifest file name; MoPubHost writes the same value
     * "demo-app" into its own server extras, so the two must change together.
     */
    private static final String APP_ID = "demo-app";
    /**
     * Static so that lines printed from MoPubHost land in the same list waitFor reads; the
     * copy-on-write list lets waitFor read while a callback adds. It is never cleared, so waiting
     * for a text already heard earlier returns at once.
     */
    private static final List<String> heard = new CopyOnWriteArrayList<String>();

    @Test
    public void run() throws Exception {
        // The shared server supplies both the base URL printed below and the manifest file that
        // AdModule is initialized with.
        AdServer server = AdServer.shared();
        System.out.println("stand-in ad server at " + server.getBase());

        // The module host's part: it hands AdModule a context whose ad configuration holds the manifest.
        new AdModule().initialize(new VerveContext(new VerveContext.AdConfiguration(
                new JSONObject(server.data("manifest/" + APP_ID + ".json")))));

        // A bare Activity taken through its lifecycle by setup(); it hosts the banner, and
        // creative reads the intents it has started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        activity.setContentView(layout);

        // The listener's name prefixes each printed line, so the ready callback for zone "banner"
        // prints "banner onAdReady(banner)", the exact text awaited next.
        BannerAdView banner = new BannerAdView(activity, APP_ID, AdSize.BANNER, listener("banner"));
        layout.addView(banner);
        banner.loadBannerAd("banner");
        waitFor("banner onAdReady(banner)");

        InterstitialAd interstitial = new InterstitialAd(activity, APP_ID, listener("interstitial"));
        interstitial.loadInterstitialAd("interstitial");
        waitFor("interstitial onAdReady(interstitial)");
        // Called only after onAdReady was heard; the activity this show starts is the one creative
        // builds next.
        interstitial.showInterstitialAd("interstitial", activity);
        // The creative's part: it closes itself through the bridge.
        creative(activity, "bridge://close");
        // Can only arrive after the creative's close call above; if it is not heard within ten
        // seconds, waitFor throws IllegalStateException.
        waitFor("interstitial onAdClosed(interstitial)");

        RewardedVideoAd rewarded = new RewardedVideoAd(activity, APP_ID, listener("rewarded"));
        rewarded.loadRewardedVideoAd("rewarded");
        waitFor("rewarded onAdReady(rewarded)");
        rewarded.showRewardedVideoAd("rewarded", activity);
        // The reward call is played before the close call; only onAdClosed is awaited, so
        // onAdRewarded is printed but not required.
        creative(activity, "bridge://reward", "bridge://close");
        waitFor("rewarded onAdClosed(rewarded)");

        // The same three formats again, through each host's adapters; these calls run last, after
        // AdModule has been initialized above, and share heard and creative.
        adMob(activity);
        MoPubHost.run(activity);
    }

    /** AdMob's part: one call for each adapter entry point that AdMob calls. */
    private static void adMob(Activity activity) throws InterruptedException {
        // AdMob's server parameter as JSON, with %s taking the zone; for "banner" it becomes
        // {"appID":"demo-app","zone":"banner"}.
        String parameter = "{\"appID\":\"" + APP_ID + "\",\"zone\":\"%s\"}";
        new VerveEventBanner().requestBannerAd(activity, new CustomEventBannerListener() {
            @Override
            public void onAdLoaded(View view) {
                print("AdMob banner onAdLoaded(" + view.getClass().getSimpleName() + ")");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                print("AdMob banner onAdFailedToLoad(" + errorCode + ")");
            }

            @Override
            public void onAdOpened() {
                print("AdMob banner onAdOpened()");
            }

            @Override
            public void onAdClicked() {
                print("AdMob banner onAdClicked()");
            }

            @Override
            public void onAdClosed() {
                print("AdMob banner onAdClosed()");
            }
        }, String.format(parameter, "banner"), null, null, null);
        // The listener prints the loaded view's class name, so the awaited text names
        // BannerAdView.
        waitFor("AdMob banner onAdLoaded(BannerAdView)");

        // Kept in a variable because showInterstitial is called later on the same adapter that
        // loaded.
        VerveEventInterstitial interstitial = new VerveEventInterstitial();
        interstitial.requestInterstitialAd(activity, new CustomEventInterstitialListener() {
            @Override
            public void onAdLoaded() {
                print("AdMob interstitial onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                print("AdMob interstitial onAdFailedToLoad(" + errorCode + ")");
            }

            @Override
            public void onAdOpened() {
                print("AdMob interstitial onAdOpened()");
            }

            @Override
            public void onAdClicked() {
                print("AdMob interstitial onAdClicked()");
            }

            @Override
            public void onAdClosed() {
                print("AdMob interstitial onAdClosed()");
            }
        }, String.format(parameter, "interstitial"), null, null);
        waitFor("AdMob interstitial onAdLoaded()");
        // Starts the ad activity, which creative then builds and closes through the bridge.
        interstitial.showInterstitial();
        creative(activity, "bridge://close");
        waitFor("AdMob interstitial onAdClosed()");

        VerveEventReward reward = new VerveEventReward();
        Bundle serverParameters = new Bundle();
        // The JSON goes into the Bundle under "parameter", the same key AdMobAdaptersTest uses.
        serverParameters.putString("parameter", String.format(parameter, "rewarded"));
        // No separate load call follows initialize; the next step already waits for onAdLoaded.
        reward.initialize(activity, null, null, new MediationRewardedVideoAdListener() {
            @Override
            public void onAdLoaded(MediationRewardedVideoAdAdapter adapter) {
                print("AdMob rewarded onAdLoaded(" + adapter.getClass().getSimpleName() + ")");
            }

            @Override
            public void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode) {
                print("AdMob rewarded onAdFailedToLoad(" + errorCode + ")");
            }

            @Override
            public void onAdOpened(MediationRewardedVideoAdAdapter adapter) {
                print("AdMob rewarded onAdOpened(" + adapter.getClass().getSimpleName() + ")");
            }

            @Override
            public void onAdClicked(MediationRewardedVideoAdAdapter adapter) {
                print("AdMob rewarded onAdClicked(" + adapter.getClass().getSimpleName() + ")");
            }

            @Override
            public void onAdClosed(MediationRewardedVideoAdAdapter adapter) {
                print("AdMob rewarded onAdClosed(" + adapter.getClass().getSimpleName() + ")");
            }
        }, serverParameters, null);
        // The listener prints the adapter's class name, so the awaited text names
        // VerveEventReward.
        waitFor("AdMob rewarded onAdLoaded(VerveEventReward)");
        reward.showVideo();
        creative(activity, "bridge://close");
        waitFor("AdMob rewarded onAdClosed(VerveEventReward)");
    }

    /** Starts the AdViewActivity the SDK asked for and plays the creative's bridge calls in it. */
    public static void creative(Activity activity, String... bridgeCalls) {
        // getNextStartedActivity takes the intent off the host activity's queue, so each show
        // needs exactly one matching creative call; a second call would find a different intent or
        // none.
        AdViewActivity adView = Robolectric.buildActivity(AdViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Searched from the decor view so the web view is found wherever AdViewActivity placed it.
        AdWebView webView = findAdWebView(adView.getWindow().getDecorView());
        for (String call : bridgeCalls) {
            System.out.println("creative calls " + call);
            // Each URL is handed to the web view's client as if the page had navigated to it, in
            // the order given; the returned flag is ignored.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call);
        }
    }

    /**
     * Depth-first search that returns the first AdWebView, visiting children in index order, and
     * returns null when the tree holds none.
     */
    private static AdWebView findAdWebView(View view) {
        if (view instanceof AdWebView) {
            return (AdWebView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group, so the casts are never reached for it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdWebView found = findAdWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Public so MoPubHost can report MoPub's callbacks into the same list that waitFor checks.
     */
    public static void print(String line) {
        System.out.println(line);
        heard.add(line);
    }

    /**
     * Each round runs the main looper's queued tasks so that posted callbacks can fire, then
     * sleeps 10 ms, for at most ten seconds. Matching is by whole string, so a callback for
     * another zone or name does not count.
     */
    public static void waitFor(String callback) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!heard.contains(callback) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked again after the loop so that a callback heard in the last round still counts;
        // otherwise the message is "no " plus the expected text.
        if (!heard.contains(callback)) {
            throw new IllegalStateException("no " + callback);
        }
    }

    /**
     * Prints every callback as name, callback and zone, including onAdShown and onAdRewarded,
     * though nothing here waits on those two.
     */
    private IVerveAPIListener listener(final String name) {
        return new IVerveAPIListener() {
            // This overload hides Example.print inside the anonymous class, which is why the call
            // below names Example.
            private void print(String callback, String zone) {
                Example.print(name + " " + callback + "(" + zone + ")");
            }

            @Override
            public void onAdReady(String zone) {
                print("onAdReady", zone);
            }

            @Override
            public void onAdFailed(String zone) {
                print("onAdFailed", zone);
            }

            @Override
            public void onAdShown(String zone) {
                print("onAdShown", zone);
            }

            @Override
            public void onAdClicked(String zone) {
                print("onAdClicked", zone);
            }

            @Override
            public void onAdClosed(String zone) {
                print("onAdClosed", zone);
            }

            @Override
            public void onAdRewarded(String zone) {
                print("onAdRewarded", zone);
            }
        };
    }
}
