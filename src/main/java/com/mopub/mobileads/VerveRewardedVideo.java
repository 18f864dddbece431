/*
 * MoPub rewarded-video adapter backed by RewardedVideoAd, passing itself as that ad's listener.
 * MoPub calls checkAndInitializeSdk first, which creates the ad when "appID" is present, then
 * loadWithSdkInitialized, which requests the "zone" and keeps the activity for showVideo. Results
 * go to MoPubRewardedVideoManager keyed by this class and appID. hasAd tracks whether a loaded
 * video is waiting to be shown.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.LifecycleListener;
import com.belrivia.api.RewardedVideoAd;
import com.belrivia.listeners.IVerveAPIListener;

import java.util.Map;

public class VerveRewardedVideo extends CustomEventRewardedVideo implements IVerveAPIListener, CustomEventRewardedVideo.CustomEventRewardedVideoListener{

	private RewardedVideoAd rewardedVideoAd;
	private Activity activity;
	private String zone;
	private boolean hasAd;
	private String appID;
	
	@Override
	protected LifecycleListener getLifecycleListener() {
		return null;
	}
	
	@Override
	protected boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras, 
			Map<String, String> serverExtras) throws Exception {
		if (serverExtras != null && (serverExtras.containsKey("appID"))) {
		    appID = serverExtras.get("appID");
		    rewardedVideoAd = new RewardedVideoAd(launcherActivity.getApplicationContext(), appID, this);
		}
		// Returns false whether or not the ad was created. A missing appID shows up later as a
		// load failure in loadWithSdkInitialized.
		return false;  
	}

	@Override
	protected void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
		// serverExtras is not null-checked here. Without a created ad or a "zone" key, the failure
		// is reported with the zone from any earlier load, or null.
		if (rewardedVideoAd != null && serverExtras.containsKey("zone")) {
			this.activity = activity;
			zone = serverExtras.get("zone");
			rewardedVideoAd.loadRewardedVideoAd(zone);
		} else {
			onAdFailed(zone);
		}
	}

	@Override
	protected String getAdNetworkId() {
	    return appID;
	}

	@Override
	protected void onInvalidate() {
	}

	@Override
	protected boolean hasVideoAvailable() {
		// Set on onAdReady and cleared once the ad is shown.
		return hasAd;
	}

	@Override
	protected void showVideo() {
		if(rewardedVideoAd != null && zone != null) {
			// Uses the activity saved at load time; nothing happens before a load request has set
			// the zone.
			rewardedVideoAd.showRewardedVideoAd(zone, activity);
		}
	}

	
	@Override
	public void onAdReady(String zone) {
	 	hasAd = true;
	    MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(VerveRewardedVideo.class, appID);
	}

	@Override
	public void onAdFailed(String zone) {
		MoPubRewardedVideoManager.onRewardedVideoLoadFailure(VerveRewardedVideo.class, appID,  MoPubErrorCode.NO_FILL);
	}

	@Override
	public void onAdShown(String zone) {
		hasAd = false;
		MoPubRewardedVideoManager.onRewardedVideoStarted(VerveRewardedVideo.class, appID);
	}

	@Override
	public void onAdClicked(String zone) {
		MoPubRewardedVideoManager.onRewardedVideoClicked(VerveRewardedVideo.class, appID);
	}

	@Override
	public void onAdClosed(String zone) {
		MoPubRewardedVideoManager.onRewardedVideoClosed(VerveRewardedVideo.class, appID);
	}

	/**
	 * Reward callbacks are ignored, so this class reports no reward to MoPub.
	 */
	@Override
	public void onAdRewarded(String zone) {
	}
	
}
