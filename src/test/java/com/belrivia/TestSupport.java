/*
 * Helpers for Robolectric tests of the ad SDK. await runs the main looper while real time passes,
 * so work on other threads can post its results back. startedAdView and findAdWebView locate the
 * AdWebView inside the AdViewActivity the SDK launched, and bridge imitates a creative navigating
 * to a bridge URL. RecordingWebView and Listener capture what the SDK sends to the page and to the
 * app. A typical test loads an ad, awaits a listener call, shows the ad, finds the web view, and
 * then bridges or reads loadedUrls. loadedUrls works only in test classes that register
 * RecordingWebView as a shadow in their Config.
 */
package com.belrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belrivia.activities.AdViewActivity;
import com.belrivia.activities.webview.AdWebView;
import com.belrivia.listeners.IVerveAPIListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Helpers shared by the tests: waiting on the SDK's threads, a recording listener and web view. */
public final class TestSupport {

    /**
     * App id given to every ad object in the tests; AdRequesterTest expects it to fill the
     * %APP_ID% macro as "app=demo-app".
     */
    public static final String APP_ID = "demo-app";

    /** Runs the main looper, its clock in step, until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        // Ten seconds of wall-clock time by default; the auto-fetch test passes 40000 to reach a
        // later refresh.
        await(condition, 10000);
    }

    public static void await(BooleanSupplier condition, long millis) {
        // The deadline uses the wall clock rather than the looper clock, because the SDK's network
        // work runs on real threads in real time.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop and the test.
                fail("condition not met in time");
            }
            // idleFor moves the looper clock forward by 10 ms and runs every task due by then, so
            // delayed posts also fire. Each round also sleeps 10 ms of real time, so a 10000 ms
            // wait runs at most about 1000 rounds and advances the looper clock by about 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure rather than being ignored.
                throw new AssertionError(e);
            }
        }
        // A last idle runs tasks posted just as the condition became true, so the caller sees
        // their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that checks the view itself before its children in child order. It
     * returns the first AdWebView found, or null when there is none.
     */
    public static AdWebView findAdWebView(View view) {
        if (view instanceof AdWebView) {
            return (AdWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdWebView found = findAdWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the AdViewActivity that the SDK started from the app's activity. */
    public static ActivityController<AdViewActivity> startedAdView(Activity activity) {
        // Takes the next intent from the shadow's queue, so each activity start can be claimed
        // only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views, including the
        // ad web view, exist before the caller looks for them.
        return Robolectric.buildActivity(AdViewActivity.class, intent).setup();
    }

    public static AdWebView findAdWebView(Activity activity) {
        return findAdWebView(activity.getWindow().getDecorView());
    }

    /** The creative closes the ad shown in the AdViewActivity the SDK started. */
    public static void closeStartedAdView(Activity activity) {
        bridge(findAdWebView(startedAdView(activity).get()), "bridge://close");
    }

    /** Calls the creative bridge the way the creative does, through the view's own WebViewClient. */
    public static void bridge(WebView webView, String url) {
        // Hands the URL to the view's own client as a real WebView would on navigation, and
        // ignores the boolean it returns. The idle afterwards runs whatever the client posted to
        // the main thread.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> loadedUrls(WebView webView) {
        // Shadow.extract returns a RecordingWebView only when the test class registers that
        // shadow; otherwise the cast throws ClassCastException. The returned list is the live one,
        // so loads made later still show up in it.
        return ((RecordingWebView) Shadow.extract(webView)).urls;
    }

    /** A web view shadow that keeps every URL it was asked to load. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * URLs in the order loadUrl received them, including the javascript: calls the SDK makes
         * into the creative.
         */
        public final List<String> urls = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Records the URL before delegating, so ShadowWebView still tracks the last loaded URL
            // as usual.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /** Records each callback as "name:zone", in order. */
    public static class Listener implements IVerveAPIListener {
        /**
         * CopyOnWriteArrayList lets await read the list on the test thread while callbacks add to
         * it, with no ConcurrentModificationException.
         */
        public final List<String> calls = new CopyOnWriteArrayList<String>();

        /**
         * Exact entry match, for example "onAdReady:banner".
         */
        public boolean heard(String call) {
            return calls.contains(call);
        }

        @Override
        public void onAdReady(String zone) {
            calls.add("onAdReady:" + zone);
        }

        @Override
        public void onAdFailed(String zone) {
            calls.add("onAdFailed:" + zone);
        }

        @Override
        public void onAdShown(String zone) {
            calls.add("onAdShown:" + zone);
        }

        @Override
        public void onAdClicked(String zone) {
            calls.add("onAdClicked:" + zone);
        }

        @Override
        public void onAdClosed(String zone) {
            calls.add("onAdClosed:" + zone);
        }

        @Override
        public void onAdRewarded(String zone) {
            calls.add("onAdRewarded:" + zone);
        }
    }

    /**
     * Only the static members and nested classes are used, so no instance is created.
     */
    private TestSupport() {
    }
}
