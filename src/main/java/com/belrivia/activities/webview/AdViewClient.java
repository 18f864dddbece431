package com.belrivia.activities.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrivia.R;
import com.belrivia.activities.AdViewActivity;
import com.belrivia.activities.ClickOutActivity;
import com.belrivia.ad.pojos.Ad;
import com.belrivia.api.adview.BannerAdView;
import com.belrivia.utils.Utils;

import org.json.JSONObject;

public class AdViewClient extends WebViewClient {
    private Ad ad;
    private AdViewActivity adViewActivity;
    private BannerAdView bannerAdView;

    private boolean isRedirectEnabled;

    public AdViewClient(Ad ad, AdViewActivity adViewActivity) {
        this.ad = ad;
        this.adViewActivity = adViewActivity;
    }

    public AdViewClient(Ad ad, BannerAdView bannerAdView) {
        this.ad = ad;
        this.bannerAdView = bannerAdView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // With a null ad nothing is sent; JSON takes precedence over VAST, and an exception while
        // passing the payload also skips the visibility signal.
        if (ad != null) {
            try {
                if (ad.getJson() != null) {
                    passPayloadForJSON(view);
                } else {
                    passPayloadForVAST(view);
                }
                sendIsVisibleForFullScreenAd(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void passPayloadForJSON(WebView view) throws Exception {
        // The ad's JSON string is parsed into a new object before sdkName and api are added, api
        // being banner or fullscreen by which host built this client.
        JSONObject json = new JSONObject(ad.getJson());
        json.put("sdkName", "Verve-1.0");
        if (bannerAdView != null) {
            json.put("api", "banner");
        } else {
            json.put("api", "fullscreen");
        }
        view.loadUrl("javascript:receivePayload(" + json + ")");
        // The banner's scrollable state and visibility message follow only after the payload has
        // been sent.
        if(bannerAdView != null) {
            bannerAdView.setScrollableState();
            bannerAdView.sendWebViewIsVisible();
        }
    }

    private void passPayloadForVAST(WebView view) throws Exception {
        if (ad.getVast() != null) {
            // This path sends the shared object from AdWebView rather than data read from the ad,
            // and always marks api as fullscreen.
            JSONObject jsonObject = AdWebView.getJSONObject();
            jsonObject.put("sdkName", "Verve-1.0");
            jsonObject.put("api", "fullscreen");
            view.loadUrl("javascript:receivePayload(" + jsonObject + ")");
        }
    }

    private void sendIsVisibleForFullScreenAd(WebView view) {
        if (adViewActivity != null) {
            view.loadUrl("javascript:MBRIX.isAdVisible(true)");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Dispatch bridge calls by event type.
        try {
            if (url.startsWith("bridge://")) {
                if (url.equals("bridge://expanded")) {
                    bannerAdView.showWebview();
                } else if (url.startsWith("bridge://calendar_")) {
                    Log.d("bridge-url-calls", "CALENDAR");
                } else if (url.equals("bridge://camera")) {
                    Log.d("bridge-url-calls", "Camera");
                } else if (url.startsWith("bridge://vibrate_")) {
                    Log.d("bridge-url-calls", "vibrate_");
                    vibrate(url);
                } else if (url.equals("bridge://landscape")) {
                    Log.d("bridge-url-calls", "setLandscape orientation");
                    landscape();
                } else if (url.equals("bridge://portrait")) {
                    Log.d("bridge-url-calls", "portrait");
                    portrait();
                } else if (url.startsWith("bridge://command")) {
                } else if (url.equals("bridge://allow-back")) {
                    Log.d("bridge-url-calls", "allow-back");
                    back();
                } else if (url.startsWith("bridge://metrics")) {
                } else if (url.startsWith("bridge://optin")) {
                    beginOM(url);
                } else if (url.startsWith("bridge://open?url=")) {
                    click(url);
                } else if (url.startsWith("bridge://expand=")) {
                    expand(url);
                } else if (url.startsWith("bridge://expandPercent=")) {
                    expandPercent(url);
                } else if (url.equals("bridge://collapse")) {
                    collapse();
                } else if (url.equals("bridge://enableRedirect")) {
                    isRedirectEnabled = true;
                } else if (url.equals("bridge://reward")) {
                    reward();
                } else if (url.equals("bridge://deviceData")) {
                    sendDeviceData();
                } else if (url.equals("bridge://close")) {
                    close();
                }
            } else if (isIntentAction(url)) {
                openIntent(url);
            } else if (isRedirectEnabled) {
                if (adViewActivity != null) {
                    openURLinNewWebViewUsingAdView(url);
                } else if (bannerAdView != null) {
                    openURLinNewWebViewUsingBanner(url);
                }
            }

        } catch (Exception e) {
            Log.d("bridge-url-calls", "failed: " + url, e);
        }
        return true;
    }

    private void vibrate(String url) {
        if (adViewActivity != null) {
            adViewActivity.vibrateDevice(Long.valueOf(url.split("_")[1]));
        }
    }

    private void landscape() {
        // Applies only on API level 26 exactly and only to the full-screen host; other levels and
        // banners ignore the request.
        if (adViewActivity != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            adViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void portrait() {
        if (adViewActivity != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            adViewActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void back() {
        if (adViewActivity != null) {
            adViewActivity.setBackButtonEnabled(true);
        }
    }

    private void click(String url) {
        if (adViewActivity != null) {
            openClickOut(url);
        } else if (bannerAdView != null) {
            openClickOut(url);
        }
    }

    /**
     * What we do with click
     *
     * if url is valid
     *
     * if local is true
     *          open on a custom clickout screen
     * if local is false
     *          open it on a default browser
     */

    private void openClickOut(String url) {
        String[] urlArray = url.split("url=");
        if (urlArray != null && urlArray[1] != null) {
            String[] clickArray = urlArray[1].split("&local=");
            if (clickArray != null && clickArray[0] != null && clickArray[1] != null) {
                // Only the exact text true opens the in-app click-out screen; any other flag opens
                // the target through a system ACTION_VIEW intent.
                if (clickArray[1].equals("true")) {
                    try {
                        if (adViewActivity != null) {
                            openURLinNewWebViewUsingAdView(clickArray[0]);
                        }
                        if (bannerAdView != null) {
                            openURLinNewWebViewUsingBanner(clickArray[0]);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        if (adViewActivity != null) {
                            openURLUsingAdViewActivity(clickArray[0]);
                        }
                        if (bannerAdView != null) {
                            openURLUsingBannerContext(clickArray[0]);
                        }
                    }
                } else {
                    if (adViewActivity != null) {
                        openURLUsingAdViewActivity(clickArray[0]);
                    }
                    if (bannerAdView != null) {
                        openURLUsingBannerContext(clickArray[0]);
                    }
                }
            }
        }
    }

    private void openURLinNewWebViewUsingAdView(String url) {
        Intent intent = new Intent(adViewActivity, ClickOutActivity.class);
        intent.putExtra("url", url);
        if (ad.getCopy() != null && ad.getCopy().getBrandName() != null) {
            intent.putExtra("title", ad.getCopy().getBrandName());
        }
        adViewActivity.startActivity(intent);
        // The slide transition is applied only when the animation resource class exists and both
        // animations resolve; otherwise the default transition stays.
        try {
            Class.forName("com.belrivia.R$anim");
        } catch (ClassNotFoundException e) {
            return;
        }
        if (Utils.isResource(adViewActivity, R.anim.slide_in) &&
                Utils.isResource(adViewActivity, R.anim.slide_out)) {
            adViewActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    private void openURLUsingAdViewActivity(String url) {
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            adViewActivity.startActivity(intent);
        }
    }

    private void openURLinNewWebViewUsingBanner(String url) {
        if (url != null) {
            Intent intent = new Intent(bannerAdView.getContext(), ClickOutActivity.class);
            intent.putExtra("url", url);
            if (ad.getCopy() != null && ad.getCopy().getBrandName() != null) {
                intent.putExtra("title", ad.getCopy().getBrandName());
            }
            bannerAdView.getContext().startActivity(intent);
            ((Activity) bannerAdView.getContext()).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    private void openURLUsingBannerContext(String url) {
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            bannerAdView.getContext().startActivity(intent);
        }
    }

    private void expand(String url) {
        if (bannerAdView != null) {
            String urlArray[] = url.split("expand=");
            if (urlArray != null && urlArray[1] != null) {
                String touch[] = urlArray[1].split("&touch=");
                if (touch[0] != null && touch[1] != null) {
                    float height = Float.valueOf(touch[0]);
                    bannerAdView.expandBanner(height, Boolean.valueOf(touch[1]));
                }
            }
        }
    }

    private void expandPercent(String url) {
        if (bannerAdView != null) {
            String urlArray[] = url.split("expandPercent=");
            if (urlArray != null && urlArray[1] != null) {
                String touch[] = urlArray[1].split("&touch=");
                if (touch[0] != null && touch[1] != null) {
                    int percent = Integer.valueOf(touch[0]);
                    bannerAdView.expandBannerViaPercent(percent, Boolean.valueOf(touch[1]));
                }
            }
        }
    }

    private void beginOM(String url) {
        String[] strings = url.split("bridge://optin\\?");
        if (strings != null && strings.length > 0 && strings[1] != null) {
            boolean video = false;
            if (strings[1].equals("video")) {
                video = true;
            }
            if (adViewActivity != null) {
                adViewActivity.beginOM(video);
            }
            if (bannerAdView != null) {
                bannerAdView.beginOM(video);
            }
        }
    }

    private void reward() {
        if (adViewActivity != null) {
            adViewActivity.setRewarded(true);
        }
        // Both hosts are checked independently, but each constructor sets only one.
        if (bannerAdView != null) {
            bannerAdView.setRewarded(true);
        }
    }

    private void collapse() {
        if (bannerAdView != null) {
            bannerAdView.collapseWebViewToBanner();
        }
    }

    private void sendDeviceData() {
        if (bannerAdView != null) {
            bannerAdView.sendDeviceData();
        }

        if (adViewActivity != null) {
            adViewActivity.sendDeviceData();
        }
    }

    private void close() {
        if (adViewActivity != null) {
            adViewActivity.close();
        }
        if (bannerAdView != null) {
            bannerAdView.onAdClosed(bannerAdView.getZone());
        }
    }

    /**
     * Matching is case-sensitive and by prefix only, so TEL: does not count as an intent action.
     */
    private boolean isIntentAction(String url) {
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                || url.startsWith("mailto:") || url.startsWith("mms:") ||
                url.startsWith("mmsto:") || url.startsWith("fb:") || url.startsWith("twitter:")
                || url.startsWith("maps:")) {
            return true;
        }
        return false;
    }

    private void openIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When both hosts are set the banner's context wins; any failure to start, such as no
            // app handling the scheme, is silently dropped.
            Context context = null;
            if (adViewActivity != null) {
                context = adViewActivity;
            }
            if (bannerAdView != null) {
                context = bannerAdView.getContext();
            }
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
