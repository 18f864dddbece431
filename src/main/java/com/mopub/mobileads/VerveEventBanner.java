/*
 * MoPub custom event that loads a banner through BannerAdView and forwards its ready, failure and
 * click callbacks to MoPub's banner listener. loadBanner needs "appID" and "zone" in the server
 * extras and a "size" in the local extras, and otherwise reports a NO_FILL failure. The listener
 * stored at load time is the one all later callbacks use. Shown, closed and rewarded events are
 * ignored.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.belrivia.ad.AdSize;
import com.belrivia.api.adview.BannerAdView;
import com.belrivia.listeners.IVerveAPIListener;

import java.util.Map;

public class VerveEventBanner extends CustomEventBanner implements IVerveAPIListener {

	private CustomEventBannerListener customEventBannerListener;
    private BannerAdView bannerAdView;
    
    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (customEventBannerListener != null) {
            this.customEventBannerListener = customEventBannerListener;
            //Check if we get the appID and Zone
            if (serverExtras != null && localExtras != null && serverExtras.containsKey("appID") && serverExtras.containsKey("zone")) {
            	String appID = serverExtras.get("appID");
                String zone = serverExtras.get("zone");
                
                // Without a "size" entry in localExtras nothing is created or loaded, and MoPub is
                // told the load failed.
                if (localExtras.containsKey("size")) {
                	String size = (String) localExtras.get("size");
                	AdSize adSize = null;
                	// Only "banner" and "tablet_banner" are mapped; any other size string leaves
                	// adSize null, which is passed on as is. A "size" value that is not a String
                	// fails the cast.
                	if(size.equals("banner")) {
                		adSize = AdSize.BANNER;
                	}else if(size.equals("tablet_banner")){
                		adSize = AdSize.TABLET_BANNER;
                	}
                	
                	bannerAdView = new BannerAdView(context, appID, adSize, this);
                	bannerAdView.loadBannerAd(zone);
                	return;
                }
            }
            // Every failure is reported as NO_FILL whatever its cause, and nothing is reported
            // when the listener passed in is null.
            onAdFailed(null);
        }
    }

    @Override
    protected void onInvalidate() {
    }

	@Override
	public void onAdReady(String zone) {
		if(customEventBannerListener != null) {
        	// MoPub receives the same BannerAdView instance that loadBanner created.
        	customEventBannerListener.onBannerLoaded(bannerAdView);
		}
	}

	@Override
	public void onAdFailed(String zone) {
		if(customEventBannerListener != null) {
			customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
		}
	}

	@Override
	public void onAdShown(String zone) {
	}

	@Override
	public void onAdClicked(String zone) {
		if(customEventBannerListener != null) {
			customEventBannerListener.onBannerClicked();
		}
	}

	@Override
	public void onAdClosed(String zone) {
	}

	@Override
	public void onAdRewarded(String zone) {
	}
}
