/*
 * Tests VAST ads loaded through InterstitialAd and RewardedVideoAd. The first test loads zone
 * "vast", shows it, and reads the HTML that the AdWebView received from the template. It expects
 * the VAST XML on a single line, the wrapper's impression, tracking and click URLs merged into the
 * inline document, and a video element pointing at the server's mp4. It then reports the page as
 * finished and expects a receivePayload call. The second test passes markup directly under bid
 * ids, expects broken documents to fail, and expects no ad request for these zones.
 */
package com.belrivia.ad.strategy;

import static com.belrivia.TestSupport.APP_ID;
import static com.belrivia.TestSupport.await;
import static com.belrivia.TestSupport.findAdWebView;
import static com.belrivia.TestSupport.loadedUrls;
import static com.belrivia.TestSupport.startedAdView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belrivia.TestSupport;
import com.belrivia.activities.webview.AdWebView;
import com.belrivia.api.InterstitialAd;
import com.belrivia.api.RewardedVideoAd;
import com.belrivia.stubs.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: VAST ads, wrappers followed and merged into the inline document, shown in the template. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RecordingWebView.class)
public class VastAdStrategyTest {

    private AdServer server;
    private Activity activity;
    private final TestSupport.Listener listener = new TestSupport.Listener();

    @Before
    public void setUp() throws Exception {
        server = AdServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void followsTheWrapperAndShowsTheFilledTemplate() {
        InterstitialAd ad = new InterstitialAd(activity, APP_ID, listener);
        ad.loadInterstitialAd("vast");
        // show is called only after the ready callback has arrived on the main looper.
        await(() -> listener.heard("onAdReady:vast"));
        ad.showInterstitialAd("vast", activity);
        AdWebView webView = findAdWebView(startedAdView(activity).get());

        String base = server.getBase();
        // The template page's URL is the base URL, and the filled template is the data passed with
        // it.
        assertEquals(base + "/vast/template.html", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<video src=\"" + base + "/video.mp4\""));
        // Takes the text from "<VAST" up to, but not including, "</VAST>", which leaves out the
        // closing tag.
        String xml = html.substring(html.indexOf("<VAST"), html.indexOf("</VAST>"));
        // The document is expected inside the template on one line with no newline characters.
        assertFalse(xml.contains("\n"));
        assertTrue(xml, xml.contains("<Impression><![CDATA[" + base + "/pixel/wrapper-impression]]></Impression>"));
        // The ${AUCTION_PRICE} placeholder in the inline impression is expected to stay
        // unreplaced.
        assertTrue(xml, xml.contains("<Impression><![CDATA[" + base + "/pixel/inline-impression?price=${AUCTION_PRICE}]]></Impression>"));
        assertTrue(xml, xml.contains("<Tracking event=\"complete\"><![CDATA[" + base + "/pixel/wrapper-complete]]></Tracking>"));
        assertTrue(xml, xml.matches(".*<TrackingEvents>.*wrapper-complete]]></Tracking>\\s*</TrackingEvents>.*"));
        assertTrue(xml, xml.contains("<ClickTracking><![CDATA[" + base + "/pixel/wrapper-click]]></ClickTracking>"));

        // Robolectric's WebView never reports a finished page itself, so the test calls the client
        // directly.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, base + "/vast/template.html");
        // The payload handed to the template is expected to carry the app id and "fullscreen" as
        // the api for an interstitial.
        assertTrue(loadedUrls(webView).stream().anyMatch(u -> u.startsWith("javascript:receivePayload(")
                && u.contains("\"app_id\":\"demo-app\"") && u.contains("\"api\":\"fullscreen\"")));
    }

    @Test
    public void loadsVastMarkupWithoutAskingADemandSourceAndFailsOnBrokenAds() throws Exception {
        String inline = server.data("vast/inline.xml");
        new RewardedVideoAd(activity, APP_ID, listener).loadRewardedVideoAd("vast-markup", "bid-2", inline);
        InterstitialAd ad = new InterstitialAd(activity, APP_ID, listener);
        // A document from the loop.xml file that the test expects to fail.
        ad.loadInterstitialAd("vast-loop", "bid-3", server.data("vast/loop.xml"));
        // Removes the Duration element from an otherwise valid inline document.
        ad.loadInterstitialAd("vast-no-duration", "bid-4", inline.replaceAll("<Duration>.*</Duration>", ""));
        // Leaves only a webm media type, so no mp4 file is offered.
        ad.loadInterstitialAd("vast-no-mp4", "bid-5", inline.replace("video/mp4", "video/webm"));
        ad.loadInterstitialAd("not-an-ad", "bid-6", "neither JSON nor XML");
        // Five loads each answer once, so the test waits for five calls before checking which ones
        // they were.
        await(() -> listener.calls.size() == 5);
        assertTrue(listener.heard("onAdReady:vast-markup"));
        assertTrue(listener.heard("onAdFailed:vast-loop"));
        assertTrue(listener.heard("onAdFailed:vast-no-duration"));
        assertTrue(listener.heard("onAdFailed:vast-no-mp4"));
        assertTrue(listener.heard("onAdFailed:not-an-ad"));
        // None of the "vast-" zones may reach a demand source, because their markup was passed in
        // directly.
        assertFalse(server.getRequests().stream().anyMatch(r -> r.startsWith("GET /ads/") && r.contains("zone=vast-")));
    }
}
