/*
 * Stand-in for the AdMob mediation API (com.google.android.gms.ads), which no registry here serves:
 * only the members the com.admob adapters implement or call.
 */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {

    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
