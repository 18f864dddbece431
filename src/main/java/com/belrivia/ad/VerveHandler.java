package com.belrivia.ad;

import android.content.Context;
import android.content.Intent;

import com.belrivia.activities.AdViewActivity;
import com.belrivia.ad.pojos.Ad;
import com.belrivia.ad.pojos.AdMarkup;
import com.belrivia.internal.api.VerveContext;
import com.belrivia.listeners.IVerveCallback;
import com.belrivia.listeners.IVerveFullScreenCallback;
import com.belrivia.logging.TrackingEvents;
import com.belrivia.logging.TrackingManager;
import com.belrivia.manifest.ManifestImpl;
import com.belrivia.manifest.pojos.Manifest;
import com.belrivia.phone.PhoneManagerImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton that runs manifest and ad fetches on a cached thread pool and routes
 * results to the banner, interstitial or rewarded callback.
 */
public class VerveHandler {
    private static VerveHandler instance;
    private PhoneManagerImpl phoneManagerImpl;
    private ManifestImpl manifestImpl;
    private AdRequester adRequester;
    private IVerveCallback iVerveCallback;
    private IVerveFullScreenCallback iVerveFullScreenCallback;
    private IVerveFullScreenCallback iVerveFullScreenCallbackReward;
    private ExecutorService executor = Executors.newCachedThreadPool();
    private VerveContext verveContext;
    private String vastURL;

    public static synchronized VerveHandler getInstance() {
        if (instance == null) {
            instance = new VerveHandler();
        }
        return instance;
    }

    /**
     * Sets the context whose ad configuration is used when fetching the manifest
     *
     * @param verveContext
     */
    public void setVerveContext(final VerveContext verveContext) {
        this.verveContext = verveContext;
    }

    public void setiVerveFullScreenCallback(IVerveFullScreenCallback iVerveFullScreenCallback) {
        this.iVerveFullScreenCallback = iVerveFullScreenCallback;
    }

    public void setiVerveFullScreenCallbackReward(IVerveFullScreenCallback iVerveFullScreenCallbackReward) {
        this.iVerveFullScreenCallbackReward = iVerveFullScreenCallbackReward;
    }

    public void setiVerveCallback(IVerveCallback iVerveCallback) {
        this.iVerveCallback = iVerveCallback;
    }

    /**
     * Builds the phone manager, manifest client and requester once. If construction throws, all
     * three stay null, and later fetches then do nothing and notify no one.
     */
    private synchronized void initializePhoneManager(String appID, Context context) {
        try {
            if (phoneManagerImpl == null) {
                phoneManagerImpl = new PhoneManagerImpl(context);

                phoneManagerImpl.getSDKInfo();
                phoneManagerImpl.getDeviceInfo();
                phoneManagerImpl.getAppInfo(appID);

                manifestImpl = new ManifestImpl(appID);
                adRequester = new AdRequester();
            }
        } catch (Exception e) {
        }
    }

    public void fetchManifest(final String appID, final Context context, final String zone, final AdType adType, final AdSize adSize) {
        fetchManifest(appID, context, zone, null, adType, adSize);
    }

    /**
     * Hits the manifest API to retrieve a manifest, which includes the location of the VAST template and the demand sources
     * Uses the executor to keep network calls off of main thread
     *
     * @param appID
     * @param zone
     * @param adType
     */
    public void fetchManifest(final String appID, final Context context, final String zone, final AdMarkup adMarkup, final AdType adType, final AdSize adSize) {
        try {
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Lazy create the phone manager when we need it
                        initializePhoneManager(appID, context);

                        Manifest manifest = null;
                        // A null zone or a failed initialization makes the fetch end silently,
                        // with no failure callback.
                        if (zone != null && manifestImpl != null) {
                            if (phoneManagerImpl != null) {
                                // The lock is on the anonymous Runnable, and each call creates a
                                // new one, so concurrent manifest fetches are not serialized by
                                // it.
                                synchronized (this) {
                                    // A configured ad configuration JSON takes precedence over the
                                    // default manifest request.
                                    if (verveContext != null && verveContext.getAdConfiguration() != null && verveContext.getAdConfiguration().getJson() != null) {
                                        manifest = manifestImpl.fetchManifest(verveContext.getAdConfiguration().getJson(), phoneManagerImpl);
                                    } else {
                                        manifest = manifestImpl.fetchManifest(phoneManagerImpl);
                                    }
                                }

                                if (manifest != null) {
                                    // The VAST template URL is shared by every zone and is
                                    // overwritten by each successful manifest, and strategies read
                                    // it while downloading.
                                    vastURL = manifest.getVast_template_uri();
                                    loadAd(zone, manifest, adMarkup, adType, adSize);
                                } else {
                                    adFailedNotification(zone, adType);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes the call to the AdRequester to request an ad
     *
     * @param zone
     * @param manifest
     * @param adMarkup
     * @param adType
     */
    public void loadAd(String zone, Manifest manifest, AdMarkup adMarkup, AdType adType, AdSize adSize) {
        // Does nothing without a requester or zone, so callers get no callback in that case.
        if (adRequester != null && zone != null) {
            Ad ad = adRequester.getAd(zone);
            // A cached ad for the zone is reported ready again without a new request.
            if (ad == null) {
                try {
                    ad = adRequester.fetchAd(zone, manifest.getDemandSources().getDemandSourceQueue(), adMarkup, adType, adSize);

                    if (ad != null) {
                        adReadyNotification(zone, adType);
                    } else {
                        adFailedNotification(zone, adType);
                    }
                } catch (Exception e) {
                    adFailedNotification(zone, adType);
                }
            } else {
                adReadyNotification(zone, adType);
            }
        }
    }

    public void showAd(String zone, Context context, AdType adType) {
        try {
            if (adRequester != null) {
                Ad ad = adRequester.getAd(zone);
                // The ad is taken out of the cache before it is shown, so each loaded ad is shown
                // at most once and the next show needs another load.
                adRequester.removeAd(zone);

                if (ad != null && context != null) {
                    if (adType == AdType.REWARDED) {
                        if (iVerveFullScreenCallbackReward != null) {
                            iVerveFullScreenCallbackReward.onAdShown(zone);
                        }
                    } else {
                        if (iVerveFullScreenCallback != null) {
                            iVerveFullScreenCallback.onAdShown(zone);
                        }
                    }

                    TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdShowing);

                    Intent intent = new Intent(context, AdViewActivity.class);
                    // Ad must be Parcelable or Serializable to go into the intent extras.
                    intent.putExtra("ad", ad);
                    intent.putExtra("zone", zone);

                    // Starting from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
                    // and the caller is then told the ad failed.
                    context.startActivity(intent);
                } else {
                    adFailedNotification(zone, adType);
                }
            }
        } catch (Exception e) {
            adFailedNotification(zone, adType);
        }
    }

    /**
     * Called each time a new banner is shown
     * Ad must be populated first with a call to loadAd()
     *
     * @param zone
     * @return a Verve Ad object to be populated by the BannerAdView
     */
    public Ad showBannerAd(String zone) {
        try {
            Ad ad;

            if (adRequester != null) {
                ad = adRequester.getAd(zone);
                // Same single-use take as showAd; a null result also fires the banner failure
                // callback.
                adRequester.removeAd(zone);
            } else {
                return null;
            }

            if (ad == null) {
                adFailedNotification(zone, AdType.BANNER);
            }
            return ad;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Helper method to keep and call the adFailedNotification methods
     * Cannot call these from the internal classes
     */
    private void adFailedNotification(final String zone, final AdType adType) {
        // Any type other than BANNER or REWARDED goes to the full-screen callback.
        if (adType == AdType.BANNER) {
            if (iVerveCallback != null) {
                iVerveCallback.onAdFailedToLoad(zone);
            }
        } else if (adType == AdType.REWARDED) {
            if (iVerveFullScreenCallbackReward != null) {
                iVerveFullScreenCallbackReward.onAdFailedToLoad(zone);
            }
        } else {
            if (iVerveFullScreenCallback != null) {
                iVerveFullScreenCallback.onAdFailedToLoad(zone);
            }
        }
    }

    /**
     * Helper method to keep and call the adReadyNotification methods
     * Cannot call these from the internal classes
     */
    private void adReadyNotification(final String zone, final AdType adType) {
        if (adType == AdType.BANNER) {
            if (iVerveCallback != null) {
                iVerveCallback.onAdReady(zone);
            }
        } else if (adType == AdType.REWARDED) {
            if (iVerveFullScreenCallbackReward != null) {
                iVerveFullScreenCallbackReward.onAdReady(zone);
            }
        } else {
            if (iVerveFullScreenCallback != null) {
                iVerveFullScreenCallback.onAdReady(zone);
            }
        }
    }

    /**
     * Getter for the VAST template to be used in the ad events
     *
     * @return the vast template url
     */
    public String getVastURL() {
        return vastURL;
    }

    /**
     * Swaps in a fresh manifest client even if initialization never ran, while the phone manager
     * and requester stay as they were.
     */
    public void resetManifestForDebug(String appID) {
        this.manifestImpl = new ManifestImpl(appID);
    }
}
