/*
 * Lets AdMob custom-event interstitial mediation serve full-screen ads from the belrivia library.
 * requestInterstitialAd stores the context and listener, reads appID and zone from the JSON server
 * parameter, then creates an InterstitialAd with this object as listener and loads the zone.
 * showInterstitial later shows that zone with the stored context, so it does something only after
 * a request has built the ad. Library callbacks are posted to the main looper and forwarded to the
 * stored listener, with "shown" reported as onAdOpened.
 */
package com.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.belrivia.api.InterstitialAd;
import com.belrivia.listeners.IVerveAPIListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VerveEventInterstitial implements CustomEventInterstitial,IVerveAPIListener {

    private InterstitialAd interstitialAd;
    private CustomEventInterstitialListener customEventInterstitialListener;
    private String appID = "";
    private String zone = "";
    /**
     * Kept from the request because showInterstitial takes no context but the library's show call
     * needs one.
     */
    private Context context;
    private Handler mainHandler;

    public VerveEventInterstitial() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String s, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // Unlike the banner adapter, this stores the listener even when it is null, and a parse
        // error does not end the method.
        this.context = context;
        this.customEventInterstitialListener = customEventInterstitialListener;
        try {
            JSONObject adMobparameter =new JSONObject(s);
            appID = adMobparameter.has("appID") ? adMobparameter.getString("appID"):"";
            zone = adMobparameter.has("zone") ? adMobparameter.getString("zone") : "";
        } catch (JSONException e) {
            // A parse failure leaves appID and zone at their previous values; on a first request
            // both are still "", so the checks below report failure.
            e.printStackTrace();
        }
        if(appID.isEmpty()){
        Log.d("Verve-AdMob","App Id is empty please add the appID to parameter");
        }
        if(zone.isEmpty()){
            Log.d("Verve-AdMob","Zone is empty please add the zone to parameter");
        }

        // When either value is empty no ad is created, and AdMob is told the load failed.
        if(!appID.isEmpty() && !zone.isEmpty()){
            interstitialAd = new InterstitialAd(context,appID,this);
            interstitialAd.loadInterstitialAd(zone);
        } else {
            // onAdFailed ignores the zone it is given and always posts the same failure.
            onAdFailed(zone);
        }
    }


    public void showInterstitial(){
        // zone starts as "" and is only ever assigned strings, so in practice interstitialAd alone
        // decides whether anything is shown.
        if(interstitialAd != null && zone != null){
            interstitialAd.showInterstitialAd(zone,context);
        }
    }

    @Override
    public void onDestroy() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onAdReady(String s) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if(customEventInterstitialListener != null){
                    customEventInterstitialListener.onAdLoaded();
                }
            }
        };
        // The post moves the call onto the main thread before AdMob is notified.
        mainHandler.post(myRunnable);
    }

    @Override
    public void onAdFailed(String s) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if(customEventInterstitialListener != null){
                    // A fixed code 3 is sent for every failure; the library's message in s is not
                    // passed on.
                    customEventInterstitialListener.onAdFailedToLoad(3);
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
                if(customEventInterstitialListener != null){
                    customEventInterstitialListener.onAdOpened();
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
                if(customEventInterstitialListener != null){
                    customEventInterstitialListener.onAdClicked();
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
                if(customEventInterstitialListener != null){
                    customEventInterstitialListener.onAdClosed();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Interstitials grant no reward, so this callback does nothing.
     */
    @Override
    public void onAdRewarded(String s) {}
}
