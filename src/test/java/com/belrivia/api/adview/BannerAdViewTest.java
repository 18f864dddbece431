/*
 * Tests BannerAdView inside a vertical LinearLayout that is the content view of a plain activity.
 * shown() waits until the creative reaches the banner's current AdWebView, checks its HTML, and
 * fires onPageFinished. The tests need that before reading the javascript: calls the SDK sends.
 * Tests cover loading from code, layout attributes and bid markup, reloading into a new web view,
 * and auto-fetch timers. They also cover bridge commands (expand, collapse, device data, opt-in,
 * click-out, reward, close), scroll reports from neighbouring views, and visibility and volume
 * updates. The AdServer is shared, so counts such as tracked() are compared with a value taken
 * beforehand.
 */
package com.belrivia.api.adview;

import static com.belrivia.TestSupport.APP_ID;
import static com.belrivia.TestSupport.await;
import static com.belrivia.TestSupport.bridge;
import static com.belrivia.TestSupport.findAdWebView;
import static com.belrivia.TestSupport.loadedUrls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivia.R;
import com.belrivia.TestSupport;
import com.belrivia.activities.ClickOutActivity;
import com.belrivia.activities.webview.AdWebView;
import com.belrivia.ad.AdSize;
import com.belrivia.stubs.AdServer;
import com.iab.omid.library.verve.adsession.AdSession;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 to 5: banners from code and layout, bid markup, auto-refresh and the creative bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RecordingWebView.class)
public class BannerAdViewTest {

    private AdServer server;
    private Activity activity;
    private LinearLayout layout;
    private final TestSupport.Listener listener = new TestSupport.Listener();

    @Before
    public void setUp() throws Exception {
        server = AdServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The layout becomes the window's content, so banners added to it are attached to a window
        // as in an app.
        activity.setContentView(layout);
    }

    private BannerAdView banner() {
        // Size BANNER, with the listener given at construction rather than set later.
        BannerAdView banner = new BannerAdView(activity, APP_ID, AdSize.BANNER, listener);
        layout.addView(banner);
        return banner;
    }

    /** Waits for the creative to be loaded into the banner's current web view, and returns it. */
    private AdWebView shown(BannerAdView banner) {
        // Waits until there is a web view and it has received loadDataWithBaseURL; after a reload,
        // findAdWebView finds the newer web view.
        await(() -> {
            AdWebView webView = findAdWebView(banner);
            return webView != null && shadowOf(webView).getLastLoadDataWithBaseURL() != null;
        });
        AdWebView webView = findAdWebView(banner);
        assertEquals(server.getBase() + "/creative.html", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Sample creative"));
        // The creative HTML is expected to contain an https script tag as well as the creative.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<script src=\"https://"));
        // The page finishes loading, as a real WebView reports.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server.getBase() + "/creative.html");
        return webView;
    }

    private long tracked(String event) {
        // Entries begin "event=NAME&"; the "&" stops "OnAdShowing" from also counting an event
        // whose name only starts with it.
        return server.getTracked().stream().filter(t -> t.startsWith("event=" + event + "&")).count();
    }

    @Test
    public void loadsABannerFromCodeAndReloadsIt() {
        BannerAdView banner = banner();
        // Baseline for this test, since the shared server also holds other tests' events.
        long showing = tracked("OnAdShowing");
        banner.loadBannerAd("banner");
        await(() -> listener.heard("onAdReady:banner"));
        AdWebView first = shown(banner);
        // The server is expected to record an OnAdShowing event once the creative is shown.
        await(() -> tracked("OnAdShowing") > showing);

        banner.loadBannerAd("banner");
        // A second load is expected to replace the AdWebView with a new instance, not reuse the
        // first.
        await(() -> findAdWebView(banner) != first && findAdWebView(banner) != null
                && shadowOf(findAdWebView(banner)).getLastLoadDataWithBaseURL() != null);
        assertNotSame(first, shown(banner));
        // Banners report no onAdShown, so two loads give exactly two ready calls.
        assertEquals(Arrays.asList("onAdReady:banner", "onAdReady:banner"), listener.calls);
    }

    @Test
    public void failsForAZoneWithoutAds() {
        banner().loadBannerAd("nothing");
        await(() -> listener.heard("onAdFailed:nothing"));
    }

    @Test
    public void loadsAtOnceFromLayoutAttributesAndNotWithoutAnAppId() {
        // Attributes supply app_id, the zone through vrv_ad_keyword, and the size name "BANNER".
        // No load call is made, so the test expects loading to start from the attributes alone.
        AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.app_id, APP_ID)
                .addAttribute(R.attr.vrv_ad_keyword, "banner").addAttribute(R.attr.vrv_ad_size, "BANNER").build();
        BannerAdView banner = new BannerAdView(activity, attributes);
        // The listener is set after construction, yet the test still expects it to hear onAdReady.
        banner.setiVerveAPIListener(listener);
        await(() -> listener.heard("onAdReady:banner"));
        shown(banner);

        AttributeSet noAppId = Robolectric.buildAttributeSet().addAttribute(R.attr.vrv_ad_keyword, "banner")
                .addAttribute(R.attr.vrv_ad_size, "BANNER").build();
        // Without app_id, neither load call is expected to add a child view.
        BannerAdView withoutAppId = new BannerAdView(activity, noAppId);
        withoutAppId.loadBannerAd("banner");
        withoutAppId.loadBannerAdWithAdm("bid", "bid-1", "{}");
        assertEquals(0, withoutAppId.getChildCount());
    }

    @Test
    public void loadsFromBidMarkupWithoutAskingADemandSource() throws Exception {
        banner().loadBannerAdWithAdm("bid", "bid-1", server.data("ads/primary/banner.json"));
        await(() -> listener.heard("onAdReady:bid"));
        assertFalse(server.getRequests().stream().anyMatch(r -> r.contains("zone=bid")));
    }

    @Test
    public void autoFetchReloadsTheZoneOfABannerBuiltInCode() throws Exception {
        BannerAdView banner = banner();
        banner.loadBannerAd("banner");
        await(() -> listener.heard("onAdReady:banner"));
        shown(banner);
        // Snapshot taken before auto-fetch starts; java.util.Timer names its threads "Timer-" plus
        // a number by default.
        List<Thread> timersBefore = timerThreads();
        banner.setAutoFetch(true);
        banner.setAutoFetchInterval(25000);
        // The second interval replaces the first. The check at the end fails if the timer from the
        // earlier setting were still alive.
        banner.setAutoFetchInterval(20000);
        try {
            // The first refresh comes after AUTOREFRESH_MAX.
            await(() -> listener.calls.stream().filter("onAdReady:banner"::equals).count() == 2, 40000);
            shown(banner);
        } finally {
            // onDestory runs in finally, so the timer stops even when the wait fails and cannot
            // run on into later tests.
            banner.onDestory();
        }
        // Destroying the banner stops its timer, and a replaced timer was stopped before.
        await(() -> timersBefore.containsAll(timerThreads()));
    }

    private static List<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toList());
    }

    @Test
    public void answersTheCreativeBridge() {
        BannerAdView banner = banner();
        banner.loadBannerAd("banner");
        AdWebView webView = shown(banner);
        List<String> urls = loadedUrls(webView);
        // density turns dp into pixels: with density 1.5, expand=200 gives round(300.0) = 300 px.
        float density = activity.getResources().getDisplayMetrics().density;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        // Expand takes a height in dp, and the creative is told the dp value back as 200.0.
        bridge(webView, "bridge://expand=200&touch=true");
        assertEquals(Math.round(200 * density), webView.getLayoutParams().height);
        assertEquals("javascript:MBRIX.onWebViewExpanded(200.0)", last(urls));
        bridge(webView, "bridge://deviceData");
        // Device data is expected to report the web view's height in pixels after the expand.
        assertTrue(last(urls), last(urls).startsWith("javascript:MBRIX.onDeviceData({")
                && last(urls).contains("\"webviewHeight\":" + Math.round(200 * density)));
        bridge(webView, "bridge://collapse");
        int collapsed = webView.getLayoutParams().height;
        // Collapsing is expected to return to a height below the expanded one.
        assertTrue(collapsed < Math.round(200 * density));
        assertEquals("javascript:MBRIX.onWebViewCollapsed()", last(urls));
        bridge(webView, "bridge://expandPercent=50&touch=false");
        // expandPercent is a share of the screen height in pixels, using integer division: 50 of
        // 800 gives 400.
        assertEquals(screenHeight / 2, webView.getLayoutParams().height);
        bridge(webView, "bridge://collapse");
        bridge(webView, "bridge://deviceData");
        // After collapsing, the offset is expected to be the screen height minus the collapsed
        // height: with 800 and 50 it is 750.
        assertTrue(last(urls), last(urls).contains("\"webviewHeight\":" + collapsed)
                && last(urls).contains("\"webviewOffsetY\":" + (screenHeight - collapsed)));

        // An optin with "display" is expected to bind a session to this web view and record an
        // impression at once.
        bridge(webView, "bridge://optin?display");
        AdSession session = AdSession.getLastCreated();
        assertSame(webView, session.getAdView());
        assertTrue(session.isImpressionOccurred());

        bridge(webView, "bridge://open?url=http%3A%2F%2Fbrand.example&local=true");
        // Banners have no activity of their own, so the click-out is started from the hosting
        // activity.
        assertEquals(ClickOutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        bridge(webView, "bridge://reward");
        bridge(webView, "bridge://close");
        // For a banner the close is expected to be reported before the reward, the reverse of the
        // rewarded ad's order.
        assertEquals(Arrays.asList("onAdReady:banner", "onAdClosed:banner", "onAdRewarded:banner"), listener.calls);

        banner.loadBannerAd("banner");
        // Loading again is expected to finish the earlier ad's session.
        assertTrue(session.isFinished());
    }

    private static String last(List<String> urls) {
        return urls.get(urls.size() - 1);
    }

    @Test
    public void reportsScrollsOfTheViewsAroundIt() {
        BannerAdView banner = banner();
        ScrollView scrollView = new ScrollView(activity);
        // Content 5000 px tall inside a 200 px tall frame, so the scroll view can move.
        scrollView.addView(content(100, 5000));
        add(scrollView);
        banner.setViewInteraction(scrollView);
        banner.loadBannerAd("banner");
        List<String> urls = loadedUrls(shown(banner));
        // Setting a view interaction is expected to tell the creative that a scroll listener is
        // subscribed.
        assertTrue(urls.contains("javascript:MBRIX.isScrollListenerSubscribed(true)"));
        assertTrue(urls.stream().anyMatch(u -> u.startsWith("javascript:receivePayload(") && u.contains("\"api\":\"banner\"")));

        scrollView.scrollTo(0, 120);
        // Robolectric draws no frames, so frame() delivers the scroll change that a real frame
        // would.
        frame(scrollView);
        assertScrolled(urls, "\"currX\":0,\"currY\":120");
        layout.removeView(scrollView);
        HorizontalScrollView horizontal = new HorizontalScrollView(activity);
        horizontal.addView(content(5000, 100));
        add(horizontal);
        // Each call replaces the watched view, and the position reported is always the newly
        // watched view's.
        banner.setViewInteraction(horizontal);
        horizontal.scrollTo(70, 0);
        frame(horizontal);
        assertScrolled(urls, "\"currX\":70,\"currY\":0");
        layout.removeView(horizontal);
        WebView page = new WebView(activity);
        add(page);
        banner.setViewInteraction(page);
        page.scrollTo(0, 30);
        frame(page);
        assertScrolled(urls, "\"currX\":0,\"currY\":30");
        layout.removeView(page);
        // Set before either view is attached, as in onCreate: only the later view reports.
        ScrollView first = new ScrollView(activity);
        ScrollView second = new ScrollView(activity);
        first.addView(content(100, 5000));
        banner.setViewInteraction(first);
        banner.setViewInteraction(second);
        add(first);
        add(second);
        // Only URLs recorded after this index are checked, so earlier scroll reports cannot match.
        int before = urls.size();
        first.scrollTo(0, 90);
        frame(first);
        assertFalse(urls.subList(before, urls.size()).stream().anyMatch(u -> u.contains("\"currY\":90")));
        layout.removeView(first);
        layout.removeView(second);

        // A one-element array lets the anonymous listener count its calls even though locals must
        // be effectively final.
        int[] ownCalls = new int[1];
        ListView listView = list(new ListView(activity));
        // With the app's own listener supplied, scrolls are expected to reach the creative and
        // also reach that listener.
        banner.setViewInteraction(listView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                ownCalls[0]++;
            }
        });
        // List views report scrolls through their scroll listener, so no frame() call is needed;
        // scrolling by 40 px reports currY 40.
        listView.scrollListBy(40);
        assertScrolled(urls, "\"currX\":0,\"currY\":40");
        assertTrue(ownCalls[0] > 0);
        layout.removeView(listView);
        GridView gridView = list(new GridView(activity));
        // The overload without a listener is expected to report GridView scrolls the same way.
        banner.setViewInteraction(gridView);
        gridView.scrollListBy(60);
        assertScrolled(urls, "\"currX\":0,\"currY\":60");
        layout.removeView(gridView);

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(activity);
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // 100 items of 50 px make 5000 px of content, enough to scroll by 75 px.
                return 100;
            }
        });
        add(recyclerView);
        banner.setViewInteraction(recyclerView);
        // RecyclerView reports through its own scroll callback, and scrolling by 75 px is expected
        // as currY 75.
        recyclerView.scrollBy(0, 75);
        assertScrolled(urls, "\"currX\":0,\"currY\":75");
    }

    private <T extends AbsListView> T list(T listView) {
        // 100 text rows, so the 200 px tall list has room to scroll.
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(100, "item")));
        return add(listView);
    }

    /**
     * Only minimum sizes are set, so the enclosing scroll view measures the content larger than
     * itself.
     */
    private View content(int width, int height) {
        View content = new View(activity);
        content.setMinimumWidth(width);
        content.setMinimumHeight(height);
        return content;
    }

    private <T extends View> T add(T view) {
        // A fixed 100 by 200 px slot smaller than the content. The idle runs tasks posted while
        // the view attaches, before the test scrolls it.
        layout.addView(view, new LinearLayout.LayoutParams(100, 200));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Sends the view's scroll change to its observers, as the next frame does. */
    private static void frame(View view) {
        // dispatchOnScrollChanged is not public, so it is called through ReflectionHelpers; it
        // notifies the tree's OnScrollChangedListeners.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private static void assertScrolled(List<String> urls, String position) {
        // The newest call must be a scroll report that contains the expected position text.
        assertTrue(last(urls), last(urls).startsWith("javascript:MBRIX.scroll({") && last(urls).contains(position));
    }

    @Test
    public void tellsTheCreativeItsVisibilityAndTheVolume() {
        BannerAdView banner = banner();
        banner.loadBannerAd("banner");
        List<String> urls = loadedUrls(shown(banner));

        // Window visibility GONE is expected to tell the creative the ad is hidden, and VISIBLE
        // that it is shown again.
        banner.dispatchWindowVisibilityChanged(View.GONE);
        assertEquals("javascript:MBRIX.isAdVisible(false)", last(urls));
        banner.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertEquals("javascript:MBRIX.isAdVisible(true)", last(urls));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // Changing the stream volume alone notifies no one, so the test reports a change to the
        // volume_music setting to content observers.
        activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // 0.4 matches a volume of 6 divided by 15, the default maximum of the music stream in
        // Robolectric's audio manager.
        assertEquals("javascript:MBRIX.setVolume(0.4)", last(urls));
    }
}
