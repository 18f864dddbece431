/*
 * Lets AdMob custom-event banner mediation serve banners from the belrivia ad library.
 * requestBannerAd reads appID and zone from the JSON server parameter, builds a BannerAdView with
 * this object as its listener, and starts loading the zone. The library's callbacks are each
 * posted to the main looper through mainHandler, then forwarded to the stored
 * CustomEventBannerListener. That listener stays null until requestBannerAd stores it, and every
 * forwarder checks for null, so no callback reaches AdMob before a request. onDestroy clears the
 * banner's child views.
 */
package com.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.belrivia.api.adview.BannerAdView;
import com.belrivia.listeners.IVerveAPIListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VerveEventBanner implements CustomEventBanner , IVerveAPIListener {

    private CustomEventBannerListener customEventBannerListener;
    private BannerAdView bannerAdView;
    private String appID = "";
    private String zone = "";
    /**
     * Bound to the main looper in the constructor; every call into AdMob's listener goes through
     * it.
     */
    private Handler mainHandler;


    public VerveEventBanner() {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * Does nothing at all when the listener is null, since no outcome could be reported. The
     * adSize argument is not read; the library banner is always requested at its BANNER size.
     */
    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String s, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        if(customEventBannerListener != null){
        this.customEventBannerListener = customEventBannerListener;
            try{
                // s must be a JSON object such as {"appID":"a1","zone":"z1"}; a missing key
                // becomes "" instead of throwing. If s is not a JSON object, the exception is
                // printed and neither a load nor a failure callback follows.
                JSONObject adMobparameter =new JSONObject(s);
                appID = adMobparameter.has("appID") ? adMobparameter.getString("appID"):"";
                zone = adMobparameter.has("zone") ? adMobparameter.getString("zone") : "";

                if(appID.isEmpty()){
                    Log.d("Verve-AdMob","App Id is empty please add the appID to parameter");
                }
                if(zone.isEmpty()){
                    Log.d("Verve-AdMob","Zone is empty please add the zone to parameter");
                }

                // Both values are needed; if either is missing AdMob is told the load failed.
                if(!appID.isEmpty() && !zone.isEmpty()){
                    com.belrivia.ad.AdSize verveAdSize = com.belrivia.ad.AdSize.BANNER;
                    bannerAdView = new BannerAdView(context,appID,verveAdSize,this);
                    bannerAdView.loadBannerAd(zone);
                } else {
                    // The zone is only passed as the callback argument; onAdFailed ignores it.
                    onAdFailed(zone);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        // Null when no banner was ever built, for example after missing parameters, bad JSON or a
        // null listener.
        if (bannerAdView != null){
            bannerAdView.removeAllViews();
        }
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}


    @Override
    public void onAdReady(String s) {
        Log.d("ROBIN","ONADREADY");
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if(customEventBannerListener != null){
                    // The library's own view is handed to AdMob as the loaded banner.
                    customEventBannerListener.onAdLoaded(bannerAdView);
                    Log.d("ROBIN","Passed banner");
                }
            }
        };
        // Posting instead of calling directly keeps AdMob's listener on the main thread, whatever
        // thread the library called from.
        mainHandler.post(myRunnable);
    }

    @Override
    public void onAdFailed(String s) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if(customEventBannerListener != null){
                    // Every failure reports the same fixed code 3, including missing parameters;
                    // the library's message in s is dropped.
                    customEventBannerListener.onAdFailedToLoad(3);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onAdShown(String s) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if(customEventBannerListener != null){
                    // The library's "shown" event is reported to AdMob as onAdOpened.
                    customEventBannerListener.onAdOpened();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onAdClicked(String s) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if(customEventBannerListener != null){
                    customEventBannerListener.onAdClicked();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onAdClosed(String s) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if(customEventBannerListener != null){
                    customEventBannerListener.onAdClosed();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Banners carry no reward, so this callback does nothing.
     */
    @Override
    public void onAdRewarded(String s) {}

}
