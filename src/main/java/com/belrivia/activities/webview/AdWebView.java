package com.belrivia.activities.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrivia.activities.AdViewActivity;
import com.belrivia.ad.pojos.Ad;
import com.belrivia.api.adview.BannerAdView;
import com.belrivia.macros.Macros;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView that renders one ad creative, set up through either initWebView for full-screen ads or
 * initBannerWebView for banners.
 */
public class AdWebView extends WebView {

    private WebSettings webSettings;
    private AdViewClient adViewClient;

    public AdWebView(Context context) {
        super(context);
    }

    /**
     * Enables debugging of the web contents on devices that support it
     * @param webDebug - true to enable web contents debugging
     */
    public void enableWebViewDebugging(boolean webDebug) {
        if (webDebug) {
            // setWebContentsDebuggingEnabled only exists from API 19, so the call is skipped on
            // older devices, and passing false never turns debugging off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Webview hook for onTouchEvent
     * @param event
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Called once when building the webview, configures webview for full screen ad size
     * @param ad
     * @param adViewActivity
     */
    public void initWebView(Ad ad, AdViewActivity adViewActivity) {
        // Any failure while parsing the ad JSON or wiring clients is swallowed, leaving the view
        // with whatever settings were applied before the exception.
        try {
            initWebSettings();
            initWebClient(ad, adViewActivity);

            // Debugging follows the host app's debuggable flag, so release builds of the app never
            // expose the ad's web contents.
            enableWebViewDebugging(isDebuggableApp());
        } catch (Exception e) {
        }
    }

    //TODO: Combine the two initWebViews if possible

    /**
     * Called once when building the webview, configures webview for banner ad size
     * @param ad
     * @param bannerAdView
     */
    public void initBannerWebView(Ad ad, BannerAdView bannerAdView) {
        try {
            initWebSettings();
            initWebClient(ad, bannerAdView);

            enableWebViewDebugging(isDebuggableApp());
        } catch (Exception e) {
        }
    }

    /**
     * ApplicationInfo can be null on some contexts, which is treated as not debuggable.
     */
    private boolean isDebuggableApp() {
        ApplicationInfo info = getContext().getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Initialize various web settings
     */
    public void initWebSettings() {
        webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(false);
        // Creatives are always fetched fresh, so a reused view never shows a stale ad.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets video or audio creatives autoplay without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows https pages to load some http subresources, which ad markup often mixes.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Adds the SDK variables to the ad JSON and sets AdViewClient as WebViewClient
     */
    private void initWebClient(Ad ad, AdViewActivity adViewActivity) throws Exception {
        // The ad JSON is rewritten with an "sdkVars" object before the client is built, so
        // AdViewClient sees the augmented JSON; an ad with no JSON is passed through untouched.
        if(ad.getJson() != null) {
            JSONObject jsonResponse = new JSONObject(ad.getJson());
            jsonResponse.put("sdkVars", AdWebView.getJSONObject());
            ad.setJson(jsonResponse.toString());
        }

        adViewClient = new AdViewClient(ad, adViewActivity);
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.setWebViewClient(adViewClient);
        this.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Banner path, which does not inject sdkVars into the ad JSON.
     */
    public void initWebClient(Ad ad, BannerAdView bannerAdView) {
        adViewClient = new AdViewClient(ad, bannerAdView);
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.setWebViewClient(adViewClient);
        this.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Loads the creative into the webview. Supports http and https
     *
     * @param url
     */
    public void loadCreative(String url) {
            loadUrl(url);
    }

    /**
     * Load the ad HTML with a baseUrl
     * @param baseURL
     * @param html
     */
    public void loadCreativeWithHTML(String baseURL, String html) {
        loadDataWithBaseURL(baseURL, html, "text/html", "UTF-8", null);
    }

    /**
     * Builds the macro map as JSON keyed by macro name without percent signs, lowercased, so
     * "%APP_ID%" becomes "app_id"; keys that collide after this lose all but the last value.
     */
    public static JSONObject getJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, String> entry : Macros.getInstance().getMap().entrySet()) {
            String k = entry.getKey().replaceAll("%", "").toLowerCase();
            jsonObject.put(k, entry.getValue());
        }

        return jsonObject;
    }
}
