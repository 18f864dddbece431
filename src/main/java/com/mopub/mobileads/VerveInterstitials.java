/*
 * MoPub custom event that requests an interstitial through InterstitialAd and maps its callbacks
 * onto MoPub's interstitial listener: ready to loaded, failed to NO_FILL, and shown, clicked and
 * closed to shown, clicked and dismissed. loadInterstitial stores the context and listener and
 * needs both "appID" and "zone" in the server extras. showInterstitial then reuses the stored zone
 * and context, so it does nothing until a load has created the ad.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.belrivia.api.InterstitialAd;
import com.belrivia.listeners.IVerveAPIListener;

import java.util.Map;

public class VerveInterstitials extends CustomEventInterstitial implements IVerveAPIListener {

	private Context context;
	private CustomEventInterstitialListener customEventInterstitialListener;
	private InterstitialAd interstitialAd;
	private String zone;
	
	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		
		// A null context, listener or serverExtras returns silently, with no failure reported to
		// MoPub.
		if (context != null) {
			this.context = context;

		    if (customEventInterstitialListener != null) {
		        this.customEventInterstitialListener = customEventInterstitialListener;

		        if (serverExtras != null) {
		            String appID = null;
		            if (serverExtras.containsKey("appID")) {
		                appID = serverExtras.get("appID");
		            }

		            if (serverExtras.containsKey("zone")) {
		                zone = serverExtras.get("zone");
		            }
		            
		            // Both keys are required; with either missing no ad is requested and MoPub
		            // is told the load failed.
		            if(appID != null && zone != null) {
		            		interstitialAd = new InterstitialAd(context, appID, this);
					    	interstitialAd.loadInterstitialAd(zone);
		            } else {
		            	onAdFailed(zone);
		            }
		        }
		    }
		}
	}

	@Override
	protected void showInterstitial() {
		if(interstitialAd != null) {
			// The context saved in loadInterstitial is passed on, together with the zone from the
			// same load.
			interstitialAd.showInterstitialAd(zone, context);
		}
	}

	@Override
	protected void onInvalidate() {
	}

	@Override
	public void onAdReady(String zone) {
		if (customEventInterstitialListener != null) {
			// Callbacks reach MoPub only after loadInterstitial has stored a listener, and the
			// zone argument is not compared with the stored one.
			customEventInterstitialListener.onInterstitialLoaded();
	    }
	}

	@Override
	public void onAdFailed(String zone) {
		if (customEventInterstitialListener != null) {
			customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
	    }
	}

	@Override
	public void onAdShown(String zone) {
		if (customEventInterstitialListener != null) {
			customEventInterstitialListener.onInterstitialShown();
	    }
	}

	@Override
	public void onAdClicked(String zone) {
		if (customEventInterstitialListener != null) {
			customEventInterstitialListener.onInterstitialClicked();
	    }
	}

	@Override
	public void onAdClosed(String zone) {
		if (customEventInterstitialListener != null) {
			customEventInterstitialListener.onInterstitialDismissed();
	    }
	}

	@Override
	public void onAdRewarded(String zone) {
	}

}
