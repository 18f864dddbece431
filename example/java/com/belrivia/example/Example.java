package com.belrivia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's example, run under Robolectric against the stand-in ad server (see the README): an
 * app's Activity loads and shows a banner, an interstitial and a rewarded ad and prints each
 * callback it gets. Where a host loads the SDK's code, it does that host's part once.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static final String APP_ID = "demo-app";
    private final List<String> heard = new CopyOnWriteArrayList<String>();

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.shared();
        System.out.println("stand-in ad server at " + server.getBase());

        // The module host's part: it hands AdModule a context whose ad configuration holds the manifest.
        new AdModule().initialize(new VerveContext(new VerveContext.AdConfiguration(
                new JSONObject(server.data("manifest/" + APP_ID + ".json")))));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        activity.setContentView(layout);

        BannerAdView banner = new BannerAdView(activity, APP_ID, AdSize.BANNER, listener("banner"));
        layout.addView(banner);
        banner.loadBannerAd("banner");
        waitFor("banner onAdReady(banner)");

        InterstitialAd interstitial = new InterstitialAd(activity, APP_ID, listener("interstitial"));
        interstitial.loadInterstitialAd("interstitial");
        waitFor("interstitial onAdReady(interstitial)");
        interstitial.showInterstitialAd("interstitial", activity);
        // The creative's part: it closes itself through the bridge.
        creative(activity, "bridge://close");
        waitFor("interstitial onAdClosed(interstitial)");

        RewardedVideoAd rewarded = new RewardedVideoAd(activity, APP_ID, listener("rewarded"));
        rewarded.loadRewardedVideoAd("rewarded");
        waitFor("rewarded onAdReady(rewarded)");
        rewarded.showRewardedVideoAd("rewarded", activity);
        creative(activity, "bridge://reward", "bridge://close");
        waitFor("rewarded onAdClosed(rewarded)");
    }

    /** Starts the AdViewActivity the SDK asked for and plays the creative's bridge calls in it. */
    private static void creative(Activity activity, String... bridgeCalls) {
        AdViewActivity adView = Robolectric.buildActivity(AdViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        AdWebView webView = findAdWebView(adView.getWindow().getDecorView());
        for (String call : bridgeCalls) {
            System.out.println("creative calls " + call);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call);
        }
    }

    private static AdWebView findAdWebView(View view) {
        if (view instanceof AdWebView) {
            return (AdWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdWebView found = findAdWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void waitFor(String callback) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!heard.contains(callback) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!heard.contains(callback)) {
            throw new IllegalStateException("no " + callback);
        }
    }

    private IVerveAPIListener listener(final String name) {
        return new IVerveAPIListener() {
            private void print(String callback, String zone) {
                String line = name + " " + callback + "(" + zone + ")";
                System.out.println(line);
                heard.add(line);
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
