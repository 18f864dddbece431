/*
 * Tests RewardedVideoAd. loadAndShow loads a zone, waits for onAdReady under the zone the SDK
 * reports, shows the ad, and builds the AdViewActivity it started. One test loads a null zone,
 * which is reported as "_r", and expects the reward before the close. The other closes without a
 * reward and expects no onAdRewarded at all.
 */
package com.belrivia.api;

import static com.belrivia.TestSupport.APP_ID;
import static com.belrivia.TestSupport.await;
import static com.belrivia.TestSupport.bridge;
import static com.belrivia.TestSupport.findAdWebView;
import static org.junit.Assert.assertEquals;
import static com.belrivia.TestSupport.startedAdView;

import android.app.Activity;

import com.belrivia.TestSupport;
import com.belrivia.activities.AdViewActivity;
import com.belrivia.stubs.AdServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: rewarded ads report the reward before the close, and only when the creative grants it. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdTest {

    private Activity activity;
    private final TestSupport.Listener listener = new TestSupport.Listener();

    @Before
    public void setUp() throws Exception {
        // Called only so the shared server is in place; its return value is not kept.
        AdServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * reportedZone is separate from zone because a null zone comes back under another name.
     */
    private AdViewActivity loadAndShow(String zone, String reportedZone) {
        RewardedVideoAd ad = new RewardedVideoAd(activity, APP_ID, listener);
        ad.loadRewardedVideoAd(zone);
        await(() -> listener.heard("onAdReady:" + reportedZone));
        ad.showRewardedVideoAd(zone, activity);
        return startedAdView(activity).get();
    }

    @Test
    public void rewardThenCloseReportsTheRewardThenTheClose() {
        // A null zone is expected to be reported as "_r" in every callback.
        AdViewActivity adView = loadAndShow(null, "_r");
        // The reward comes first, and the exact list below requires onAdRewarded to come before
        // onAdClosed.
        bridge(findAdWebView(adView), "bridge://reward");
        bridge(findAdWebView(adView), "bridge://close");
        await(() -> listener.heard("onAdClosed:_r"));
        assertEquals(Arrays.asList("onAdReady:_r", "onAdShown:_r", "onAdRewarded:_r", "onAdClosed:_r"), listener.calls);
    }

    @Test
    public void closeWithoutRewardGivesNoReward() {
        AdViewActivity adView = loadAndShow("rewarded", "rewarded");
        bridge(findAdWebView(adView), "bridge://close");
        await(() -> listener.heard("onAdClosed:rewarded"));
        assertEquals(Arrays.asList("onAdReady:rewarded", "onAdShown:rewarded", "onAdClosed:rewarded"), listener.calls);
    }
}
