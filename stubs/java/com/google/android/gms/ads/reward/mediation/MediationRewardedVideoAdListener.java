/*
 * Stand-in for the AdMob mediation API (com.google.android.gms.ads), which no registry here serves:
 * only the members the com.admob adapters implement or call.
 */
package com.google.android.gms.ads.reward.mediation;

/**
 * The real interface declares more callbacks, such as onRewarded.
 */
public interface MediationRewardedVideoAdListener {

    void onAdLoaded(MediationRewardedVideoAdAdapter adapter);

    void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode);

    void onAdOpened(MediationRewardedVideoAdAdapter adapter);

    void onAdClicked(MediationRewardedVideoAdAdapter adapter);

    void onAdClosed(MediationRewardedVideoAdAdapter adapter);
}
