/*
 * App-side callbacks for ad lifecycle events, each given the zone it concerns.
 */
package com.belrivia.listeners;

public interface IVerveAPIListener {
    void onAdReady(String zone);

    void onAdFailed(String zone);

    void onAdShown(String zone);

    void onAdClicked(String zone);

    void onAdClosed(String zone);

    void onAdRewarded(String zone);
}
