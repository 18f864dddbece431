/*
 * Watches system settings and pushes the current media volume, as a fraction of its maximum, to
 * whichever host it was built with. Each constructor sets exactly one host, and onChange,
 * registerService and unregisterService each check the activity first, then the banner.
 * registerService must be called before any change is reported, and unregisterService removes the
 * observer through the same host's context it used to register.
 */
package com.belrivia.activities.viewability;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import com.belrivia.activities.AdViewActivity;
import com.belrivia.api.adview.BannerAdView;

public class VolumeContentObserver extends ContentObserver {
    private AudioManager audioManager;
    private AdViewActivity adViewActivity;
    private BannerAdView bannerAdView;

    public VolumeContentObserver(Handler h, AdViewActivity adViewActivity) {
        super(h);
        this.adViewActivity = adViewActivity;
        audioManager = (AudioManager) adViewActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    public VolumeContentObserver(Handler h, BannerAdView bannerAdView) {
        super(h);
        this.bannerAdView = bannerAdView;
        audioManager = (AudioManager) bannerAdView.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Divides the media stream level by its maximum in float, e.g. level 7 of 15 gives about
     * 0.467.
     */
    public float currentVolumeRightNow() {
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentVolume /= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return currentVolume;
    }

    /**
     * Returning false declines notifications for changes this observer causes itself.
     */
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (adViewActivity != null) {
            adViewActivity.setVolumeForJS(currentVolumeRightNow());
        } else if (bannerAdView != null){
            bannerAdView.setVolumeForJS(currentVolumeRightNow());
        }
    }

    public void registerService() {
        if (adViewActivity != null) {
            // Registering on the whole system settings URI with descendants enabled means any
            // settings change, not only volume, triggers onChange.
            adViewActivity.getApplicationContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI,
                    true,
                    this
            );
        } else if (bannerAdView != null) {
            bannerAdView.getContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI,
                    true,
                    this
            );
        }
    }

    public void unregisterService() {
        if (adViewActivity != null) {
            adViewActivity.getApplicationContext().getContentResolver().unregisterContentObserver(this);
        } else if (bannerAdView != null) {
            bannerAdView.getContext().getContentResolver().unregisterContentObserver(this);
        }
    }
}
