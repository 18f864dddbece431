/*
 * Drives one rewarded ad through its whole life against the shared stub ad server and checks the
 * tracking requests that server records, then checks that a GET carrying a body still reaches the
 * server as a GET. Because the server is shared across tests, the first test counts the recorded
 * requests before it starts and only inspects the ones added after that point.
 */
package com.belrivia.logging;

import static com.belrivia.TestSupport.APP_ID;
import static com.belrivia.TestSupport.await;
import static com.belrivia.TestSupport.bridge;
import static com.belrivia.TestSupport.findAdWebView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.belrivia.TestSupport.startedAdView;

import android.app.Activity;

import com.belrivia.TestSupport;
import com.belrivia.activities.AdViewActivity;
import com.belrivia.ad.VerveHandler;
import com.belrivia.api.RewardedVideoAd;
import com.belrivia.networking.HttpInvoker;
import com.belrivia.stubs.AdServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: each event goes as a GET to the manifest's monitoring address with its macros filled. */
@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    @Test
    public void sendsEachEventOfAnAdsLifeWithItsMacrosFilled() throws Exception {
        AdServer server = AdServer.shared();
        // The manifest kept for APP_ID is reset first, so this run loads it again and can expect
        // its own OnManifestLoaded event.
        VerveHandler.getInstance().resetManifestForDebug(APP_ID);
        // Earlier tests may already have filled the shared server's list, so this count marks
        // where this test's requests begin.
        int before = server.getTracked().size();
        TestSupport.Listener listener = new TestSupport.Listener();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedVideoAd ad = new RewardedVideoAd(activity, APP_ID, listener);
        // Loading the "nothing" zone first gives the OnAdUnavailable event that the list below
        // expects; the "rewarded" zone then supplies the ad that is shown.
        ad.loadRewardedVideoAd("nothing");
        ad.loadRewardedVideoAd("rewarded");
        await(() -> listener.heard("onAdReady:rewarded"));
        ad.showRewardedVideoAd("rewarded", activity);
        AdViewActivity adView = startedAdView(activity).get();
        // These bridge messages make the ad's web view report a reward and then a close, which
        // should produce OnAdRewarded and OnAdClosed.
        bridge(findAdWebView(adView), "bridge://reward");
        bridge(findAdWebView(adView), "bridge://close");

        String[] events = {"OnManifestLoaded", "OnAdRequested", "AdReturned", "OnAdUnavailable", "OnAdReady",
                "OnAdShowing", "OnAdRewarded", "OnAdClosed"};
        // Tracking requests can arrive after the bridge calls return, so this keeps polling until
        // every expected event appears at least once.
        await(() -> {
            List<String> all = server.getTracked();
            List<String> tracked = all.subList(before, all.size());
            for (String event : events) {
                // The trailing "&" keeps an event from matching a longer event name that merely
                // starts with it.
                if (tracked.stream().noneMatch(t -> t.startsWith("event=" + event + "&"))) {
                    return false;
                }
            }
            return true;
        });
        // The list is read again after the wait so that every request seen during polling is
        // covered.
        List<String> all = server.getTracked();
        for (String tracked : all.subList(before, all.size())) {
            assertTrue(tracked, tracked.contains("&app=demo-app&device=00000000-0000-0000-0000-000000000000&session="));
            assertTrue(tracked, tracked.contains("&os=Android&sdk=4.0.0&ts="));
            // A leftover "%" would mean an unfilled %NAME% macro or a percent-encoded character in
            // the recorded query.
            assertFalse(tracked, tracked.contains("%"));
        }
    }

    @Test
    public void aGetWithABodyIsSentAsAGet() throws Exception {
        AdServer server = AdServer.shared();
        // The "{}" body is passed on purpose; the server's request log must still show a GET line
        // for this path, not another method.
        new HttpInvoker().get(server.getBase() + "/track?event=get-with-body", "{}");
        assertTrue(server.getRequests().contains("GET /track?event=get-with-body"));
    }
}
