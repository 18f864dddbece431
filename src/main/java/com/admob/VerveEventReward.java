/*
 * Lets AdMob rewarded-video mediation play rewarded videos from the belrivia library. initialize
 * saves the context and listener, reads appID and zone from the JSON stored under "parameter" in
 * the first Bundle, creates a RewardedVideoAd with this object as listener, and calls loadAd
 * itself at once. loadAd and showVideo both use the ad, zone and context saved there, so they
 * depend on initialize having built the ad. Library callbacks are posted to the main looper and
 * forwarded to the saved listener, and each passes verveEventReward as the adapter argument.
 * onAdRewarded does nothing, so no reward reaches AdMob.
 */
package com.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.belrivia.api.RewardedVideoAd;
import com.belrivia.listeners.IVerveAPIListener;

import org.json.JSONObject;

public class VerveEventReward implements MediationRewardedVideoAdAdapter, IVerveAPIListener {

        private Handler mainHandler;
        private RewardedVideoAd rewardedVideoAd;
        private String appID = "";
        private String zone = "";
        private Context context;
        private MediationRewardedVideoAdListener mediationRewardedVideoAdListener;
    /**
     * Set to this in initialize, because inside the anonymous Runnables a plain this would refer
     * to the Runnable and not to the adapter.
     */
    private VerveEventReward verveEventReward;

        public VerveEventReward() {
            mainHandler = new Handler(Looper.getMainLooper());
        }

    @Override
        public void initialize(Context context, MediationAdRequest mediationAdRequest, String s, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle bundle, Bundle bundle1) {
            verveEventReward = this;
            this.context = context;
            this.mediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
        try{
            // The configuration comes from the "parameter" key of bundle, not from s; any parsing
            // error is caught by the catch-all below, which only prints it.
            String adUnit = bundle.getString("parameter");
            JSONObject adMobparameter =new JSONObject(adUnit);
            Log.d("ADUNIT",adUnit);
            appID = adMobparameter.has("appID") ? adMobparameter.getString("appID"):"";
            zone = adMobparameter.has("zone") ? adMobparameter.getString("zone") : "";

            if(appID.isEmpty()){
                Log.d("Verve-AdMob","App Id is empty please add the appID to parameter");
            }
            if(zone.isEmpty()){
                Log.d("Verve-AdMob","Zone is empty please add the zone to parameter");
            }
            if(!appID.isEmpty() && !zone.isEmpty()){
                rewardedVideoAd = new RewardedVideoAd(context,appID,this);
                // Loading starts here, without waiting for a separate loadAd call.
                loadAd(mediationAdRequest,bundle,bundle1);
            } else {
                onAdFailed(zone);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        }

        /**
         * Requires that initialize created rewardedVideoAd, which happens only when both appID and
         * zone were non-empty.
         */
        @Override
        public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle, Bundle bundle1) {
            rewardedVideoAd.loadRewardedVideoAd(zone);
        }

        /**
         * Uses the same ad, zone and context saved by initialize, so the same requirement applies.
         */
        @Override
        public void showVideo() {
            rewardedVideoAd.showRewardedVideoAd(zone,context);
        }

        @Override
        public boolean isInitialized() {
            return false;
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
                    if(mediationRewardedVideoAdListener != null){
                        // The adapter itself, not the library's ad object, is reported as the
                        // loaded ad.
                        mediationRewardedVideoAdListener.onAdLoaded(verveEventReward);
                    }
                }
            };
            mainHandler.post(myRunnable);
        }

        @Override
        public void onAdFailed(String s) {
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    if(mediationRewardedVideoAdListener != null){
                        // A fixed code 3 is sent for every failure, including missing parameters,
                        // and the library's message in s is dropped.
                        mediationRewardedVideoAdListener.onAdFailedToLoad(verveEventReward, 3);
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
                    if(mediationRewardedVideoAdListener != null){
                        // The library's "shown" event is reported to AdMob as onAdOpened.
                        mediationRewardedVideoAdListener.onAdOpened(verveEventReward);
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
                    if(mediationRewardedVideoAdListener != null){
                        mediationRewardedVideoAdListener.onAdClicked(verveEventReward);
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
                    if(mediationRewardedVideoAdListener != null){
                        mediationRewardedVideoAdListener.onAdClosed(verveEventReward);
                    }
                }
            };
            mainHandler.post(myRunnable);
        }

        /**
         * Reward events from the library are dropped here, so AdMob's listener hears of opens,
         * clicks and closes but never of a reward.
         */
        @Override
        public void onAdRewarded(String s) {}
    }
