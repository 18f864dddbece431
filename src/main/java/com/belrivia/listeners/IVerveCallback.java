package com.belrivia.listeners;

import java.io.Serializable;

/**
 * Interface Callback implementing the ad callback methods
 */
public interface IVerveCallback extends Serializable {

    void onAdFailedToLoad(String zone);

    void onAdReady(String zone);

    void onAdClosed(String  zone);
}
