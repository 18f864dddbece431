/*
 * Fetches ads for a zone, either from supplied ad markup or by walking an ordered queue of demand
 * sources, and caches the first ad found per zone in a concurrent map. fetchAd is the entry point:
 * markup goes through convertADMtoAd; otherwise each demand source URL is filled with macro values
 * by formatURLFromDemandSource, fetched over HTTP, and the response body is parsed by a JSON or
 * VAST strategy chosen by getAdStrategy. Callers later read the cached ad with getAd and clear it
 * with removeAd. Tracking events are recorded at the request, response, ready and failure points.
 */
package com.belrivia.ad;

import com.belrivia.ad.pojos.Ad;
import com.belrivia.ad.pojos.AdMarkup;
import com.belrivia.ad.strategy.AdStrategy;
import com.belrivia.ad.strategy.JSONAdStrategy;
import com.belrivia.ad.strategy.VastAdStrategy;
import com.belrivia.logging.Logger;
import com.belrivia.logging.TrackingEvents;
import com.belrivia.logging.TrackingManager;
import com.belrivia.macros.MacroStrings;
import com.belrivia.macros.Macros;
import com.belrivia.manifest.pojos.DemandSource;
import com.belrivia.networking.HttpInvoker;
import com.belrivia.utils.JSONUtils;
import com.belrivia.utils.XMLUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

public class AdRequester {

    private String tag = "AdRequester";
    /**
     * Keyed by zone, and holds at most one ad per zone because addAdToAdMap never overwrites an
     * existing entry.
     */
    private ConcurrentHashMap<String, Ad> adMap = new ConcurrentHashMap<String, Ad>();

    /**
     * Returns the cached ad for the zone without removing it, or null when none is stored.
     */
    public synchronized Ad getAd(String target) {
        if (!adMap.containsKey(target)) {
            return null;
        }

        return adMap.get(target);
    }

    public synchronized void removeAd(String target) {
        if (adMap.containsKey(target)) {
            adMap.remove(target);
        }
    }

    /**
     * When markup is given, the demand sources are ignored and the markup result is returned
     * directly. Otherwise sources are tried in queue order until one yields an ad.
     */
    public Ad fetchAd(String zone, Queue<DemandSource> demandSourceQueue, AdMarkup adMarkup, AdType adType, AdSize adSize) {
        Ad ad = null;
        try {
            if (adMarkup != null) {
                ad = convertADMtoAd(adMarkup);
                if (ad != null) {
                    Logger.getInstance().log(tag, "Valid Markup");
                    addAdToAdMap(ad, zone);
                }
                return ad;
            } else {
                // Works on a copy so the caller's queue is left intact; each recursive call copies
                // the remaining queue again.
                Queue<DemandSource> queue = new LinkedList<DemandSource>(demandSourceQueue);
                if (queue != null && !queue.isEmpty()) {
                    // Example: with sources [A, B], A is removed and tried; if it returns null,
                    // the recursion tries B with a queue holding only B; once the queue is empty,
                    // null is returned.
                    DemandSource demandSource = queue.remove();
                    if (demandSource != null) {
                        ad = fetchAdFromDemandSource(zone, demandSource, adMarkup, adType, adSize);
                        if (ad != null) {
                            addAdToAdMap(ad, zone);
                        }

                        if (ad == null) {
                            // Recursion depth grows with the number of sources that fail in a row.
                            return fetchAd(zone, queue, adMarkup, adType, adSize);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        adReadyEventCall();
        return ad;
    }

    /**
     * Markup goes through the same validity check and strategy choice as a network response, but
     * no request or returned event is recorded for it.
     */
    private Ad convertADMtoAd(AdMarkup adMarkup) {
        Ad ad = null;

        try {
            if (isValidResponse(adMarkup.getAdm())) {
                AdStrategy adStrategy = getAdStrategy(adMarkup.getAdm());
                if (adStrategy != null) {
                    // The strategy receives the VAST template URL held by VerveHandler, which
                    // fetchManifest sets from the manifest before loading an ad.
                    ad = adStrategy.downloadAd(adMarkup.getAdm(), VerveHandler.getInstance().getVastURL());
                } else {
                    adFailedEventCall();
                }

            } else {
                adFailedEventCall();
            }
        } catch (Exception e) {
        }

        return ad;
    }

    private Ad fetchAdFromDemandSource(String zone, DemandSource demandSource, AdMarkup adMarkup, AdType adType, AdSize adSize) {
        Ad ad = null;


        try {
            String url = formatURLFromDemandSource(demandSource, zone, adType, adSize);

            // The request and returned events bracket the HTTP call, so a returned event is
            // recorded even when the body turns out empty or unusable.
            adRequestEventCall();

            String adResponseString = getAdFromURL(url);

            adReturnedEventCall();

            if (isValidResponse(adResponseString)) {
                AdStrategy adStrategy = getAdStrategy(adResponseString);
                if (adStrategy != null) {
                    ad = adStrategy.downloadAd(adResponseString, VerveHandler.getInstance().getVastURL());
                } else {
                    adFailedEventCall();
                }
            } else {
                adFailedEventCall();
            }

        } catch (Exception e) {
        }

        return ad;
    }

    /**
     * Returns null when the source or its URL is null. The zone is substituted first, then every
     * global macro, then the ad type and the ad size, each value URL-encoded with spaces turned
     * into %20 because URLEncoder emits + for them.
     */
    private String formatURLFromDemandSource(DemandSource demandSource, String zone, AdType adType, AdSize adSize) throws UnsupportedEncodingException {
        String formatedUrl = null;

        if (demandSource != null && demandSource.getUrl() != null) {
            formatedUrl = demandSource.getUrl();

            if (formatedUrl.contains(MacroStrings.ZONE)) {
                // These three zone names are sent as an empty zone value.
                if (zone.equals("_b") || zone.equals("_r") || zone.equals("_i")) {
                    zone = "";
                }

                String encodedZone = URLEncoder.encode(zone, "UTF-8");
                // Example: zone "home page" encodes to "home+page" and is inserted as
                // "home%20page".
                encodedZone = encodedZone.replaceAll("\\+", "%20");
                formatedUrl = formatedUrl.replaceAll(MacroStrings.ZONE, encodedZone);
            }

            for (Map.Entry<String, String> entry : Macros.getInstance().getMap().entrySet()) {
                String encoded = URLEncoder.encode(entry.getValue(), "UTF-8");
                encoded = encoded.replaceAll("\\+", "%20");

                // replaceAll treats the macro key as a regular-expression pattern.
                formatedUrl = formatedUrl.replaceAll(entry.getKey(), encoded);
            }

            if (formatedUrl.contains("%PRODUCT%")) {
                String encodedProduct = URLEncoder.encode(adType.toString(), "UTF-8");
                encodedProduct = encodedProduct.replaceAll("\\+", "%20");
                formatedUrl = formatedUrl.replaceAll("%PRODUCT%", encodedProduct);
            }

            if (formatedUrl.contains(MacroStrings.AD_SIZE)) {
                // For FULLSCREEN the size value is empty, so the macro is replaced with an empty
                // string.
                String encodedSize = URLEncoder.encode(adSize.getAdRequestValue(), "UTF-8");
                encodedSize = encodedSize.replaceAll("\\+", "%20");
                formatedUrl = formatedUrl.replaceAll(MacroStrings.AD_SIZE, encodedSize);
            }
        }

        return formatedUrl;
    }

    private String getAdFromURL(String url) {
        HttpInvoker httpInvoker = new HttpInvoker();
        return httpInvoker.invoke(url);
    }

    /**
     * Only null and empty strings are rejected; any other body is passed to getAdStrategy.
     */
    private boolean isValidResponse(String adResponseString) {
        if (adResponseString == null) {
            return false;
        }

        if (adResponseString.isEmpty()) {
            return false;
        }

        return true;
    }

    private AdStrategy getAdStrategy(String adResponseString) {
        AdStrategy adStrategy = null;

        if (adResponseString == null) {
            return null;
        }

        // A body that parses as JSON gets the JSON strategy; only non-JSON bodies are tried as
        // VAST, and anything else yields null so callers record a failure.
        if (JSONUtils.toJson(adResponseString) != null) {
            // JSON
            adStrategy = new JSONAdStrategy();
        } else if (XMLUtils.toXML(adResponseString)) {
            // VAST
            adStrategy = new VastAdStrategy();
        }

        return adStrategy;
    }

    /**
     * Keeps the first ad stored for a target; a later ad for the same zone is dropped until
     * removeAd clears the entry.
     */
    private synchronized void addAdToAdMap(Ad ad, String target) {
        if (!adMap.containsKey(target)) {
            Logger.getInstance().log(tag, "Adding " + target);
            adMap.put(target, ad);
        }
    }

    private void adRequestEventCall() {
        TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdRequested);
    }

    private void adReturnedEventCall() {
        TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdReturned);
    }

    private void adReadyEventCall() {
        TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdReady);
    }

    private void adFailedEventCall() {
        TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdUnavailable);
    }
}
