package com.belrivia.listeners;

/**
 * Interface Callback implementing the ad callback methods
 */
public interface IVerveFullScreenCallback {

    void onAdFailedToLoad(String zone);

    void onAdReady(String zone);

    void onAdShown(String zone);

    void onAdClosed(String zone);

    void onRewarded(String zone);
}
