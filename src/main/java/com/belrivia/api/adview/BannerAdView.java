/*
 * Hosts a banner ad in a FrameLayout holding a root FrameLayout and an AdWebView, and drives it
 * from fetch to render to teardown. Built from XML (app id, keyword and size are read from
 * attributes and loading starts at once) or from code (the caller then calls loadBannerAd), it
 * registers itself with the VerveHandler singleton, whose onAdReady call posts showBannerAd to the
 * main thread to render the creative. Expand and collapse requests resize both containers and
 * report the new state to the page by loading javascript: URLs, which also carry visibility,
 * volume, scroll and device data. An optional Timer reloads the last zone on a fixed period, and
 * onDestory stops the Open Measurement session, the volume observer and that timer.
 */
package com.belrivia.api.adview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivia.activities.scroll.CompositeScrollListener;
import com.belrivia.activities.scroll.OnListGridScrollListener;
import com.belrivia.activities.scroll.OnRecycleScrollListener;
import com.belrivia.activities.scroll.OnWebScrollListener;
import com.belrivia.activities.viewability.OpenMeasurement;
import com.belrivia.activities.viewability.VolumeContentObserver;
import com.belrivia.activities.webview.AdWebView;
import com.belrivia.ad.AdSize;
import com.belrivia.ad.AdType;
import com.belrivia.ad.VerveHandler;
import com.belrivia.ad.pojos.Ad;
import com.belrivia.ad.pojos.AdMarkup;
import com.belrivia.listeners.IVerveAPIListener;
import com.belrivia.listeners.IVerveCallback;
import com.belrivia.logging.Logger;
import com.belrivia.logging.TrackingEvents;
import com.belrivia.logging.TrackingManager;
import com.belrivia.macros.Macros;
import com.belrivia.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Both sizing fields must be set before init runs, because init derives every pixel size from
 * adSize and the screen.
 */
public class BannerAdView extends FrameLayout implements IVerveCallback {

    /**
     * default interval for auto fetch of ad.
     */
    public static final int AUTOREFRESH_MIN = 15 * 1000;

    /**
     * maximum interval for auto fetch of ad.
     */
    public static final int AUTOREFRESH_MAX = 30 * 1000;

    /**
     * Required along with adSize by isValid, and passed to every manifest fetch.
     */
    private String appID;
    /**
     * Last zone requested; blank input is stored as "_b", and the auto-fetch timer reloads this
     * value.
     */
    private String zone;
    private String tag = "BannerAdView";
    /**
     * When true, onAdClosed also fires onAdRewarded; init resets it to false each time it rebuilds
     * the web view.
     */
    private boolean rewarded;

    private IVerveAPIListener iVerveAPIListener;

    /**
     * Rebuilt by loadBannerAd once a creative has been loaded, and null until init runs, so every
     * use either checks for null or runs after init.
     */
    private AdWebView adWebView;
    private FrameLayout rootLayout;

    /**
     * Its height-to-width ratio sets the collapsed banner height in init.
     */
    private AdSize adSize;
    private OpenMeasurement openMeasurement;

    /**
     * Only gates setAutoFetchInterval; setting it to false does not cancel a running timer.
     */
    private boolean autoFetch;
    private int autoFetchInterval = AUTOREFRESH_MIN;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Non-zero only while expanded; the expand methods set these and collapse or reload zero them,
     * and sendDeviceData chooses between the expanded and the collapsed pair on that basis.
     */
    private int expandedHeightPixels;
    private int expandedWidthPixels;
    /**
     * Collapsed size in pixels, also used as the touch band in dispatchTouchEvent; showBannerAd
     * overwrites it for hosted ads.
     */
    private int widthPixels;
    private int heightPixels;
    /**
     * While true, dispatchTouchEvent hands back touches above the bottom strip of collapsed
     * height.
     */
    private boolean overrideTouch;

    /**
     * Held weakly so the app's scroll container is not kept alive by the ad view; any non-null
     * value makes setScrollableState report true.
     */
    private WeakReference<View> viewWeakReference;
    private boolean isTouchInteractionSet;
    private boolean isInsideInteractionView;

    private WeakReference<AbsListView.OnScrollListener> userDefinedListener;
    /**
     * An AbsListView keeps a single OnScrollListener, so when the app supplies its own, this fans
     * events out to both it and ours.
     */
    private CompositeScrollListener compositeScrollListener;
    private OnListGridScrollListener onListGridScrollListener;
    private OnWebScrollListener onWebScrollListener;
    private OnRecycleScrollListener onRecyclerScrollListener;

    /**
     * Created and registered in each init; loadBannerAd unregisters the old one before init makes
     * the next.
     */
    private VolumeContentObserver volumeContentObserver;


    /**
     * sdk initiation
     *
     * @param context
     * @param attrs
     */
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // In the layout editor the view stays empty and no SDK call is made.
            if (isInEditMode()) return;

            // Without attributes no ad is requested; a white placeholder 100 pixels high is shown
            // instead.
            if (attrs == null) {
                View view = new View(context);
                LayoutParams params = new LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        100);
                this.setBackgroundColor(Color.WHITE);
                addView(view, params);
                return;
            }

            // A missing keyword leaves zone null, which loadBannerAd turns into "_b".
            setAttributesForKeys(attrs);
            if (isValid()) {
                VerveHandler.getInstance().setiVerveCallback(this);
                init();
                loadBannerAd(zone);
                setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            Logger.getInstance().log(tag, "Exception in init" + e.getMessage());
        }
    }

    public BannerAdView(Context context) {
        // Builds no web view, so a later loadBannerAd only logs and returns.
        super(context);
    }

    /**
     * Constructor with Java Code instantiate and add to your layout
     *
     * @param context          Activity Context
     * @param appID            AppID provided by MBrix
     * @param adSize           Ad Unit size (300x250 or 320x50)
     * @param iVerveAPIListener callback for the ad events of a zone
     */

    public BannerAdView(final Context context, final String appID,
                        final AdSize adSize,
                        IVerveAPIListener iVerveAPIListener) {
        super(context);
        try {

            // Unlike the XML path, no load starts here; init casts the context to Activity, and
            // with any other context the cast throws, the catch only logs, and no web view exists.
            if (appID != null && adSize != null) {
                this.appID = appID;
                this.adSize = adSize;
                if (isValid()) {
                    VerveHandler.getInstance().setiVerveCallback(this);
                    this.iVerveAPIListener = iVerveAPIListener;
                    init();
                    this.setBackgroundColor(Color.TRANSPARENT);
                }
            }

        } catch (Exception e) {
            Logger.getInstance().log(tag, "Exception in init" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Pulls the xml values based on key for setting the appId and the zone
     *
     * @param attrs
     */
    private void setAttributesForKeys(AttributeSet attrs) {
        this.zone = getAttributeStringValue(attrs, "vrv_ad_keyword");
        this.appID = getAttributeStringValue(attrs, "app_id");
        this.adSize = getAdSize(attrs);
    }

    /**
     * Gets the keys from the xml for zone and appId
     *
     * @param attributes
     * @param name
     * @return
     */
    private String getAttributeStringValue(AttributeSet attributes, String name) {
        String value = null;
        try {
            // The res-auto namespace is tried first and the legacy library namespace second; any
            // exception leaves null.
            value = attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", name);
            if (value == null) {
                value = attributes.getAttributeValue("http://schemas.android.com/apk/lib/com.belrivia", name);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * fetches ad dimension from xml
     *
     * @param attrs attributes from the xml parsed to identify the ad size defined in the zone
     * @return
     */
    private AdSize getAdSize(AttributeSet attrs) {
        AdSize adSize = null;
        try {
            // getAttributeListValue returns the position of the value in AdSize.names(), or the
            // default 0 when absent or unmatched, so a 0 triggers the second namespace lookup.
            int adSizeIndex = attrs.getAttributeListValue(
                    "http://schemas.android.com/apk/res-auto", "vrv_ad_size", AdSize.names(), 0);
            if (adSizeIndex == 0) {
                adSizeIndex = attrs.getAttributeListValue(
                        "http://schemas.android.com/apk/lib/com.belrivia", "vrv_ad_size", AdSize.names(), 0);
            }
            // Relies on names() listing sizes in the same order as values(); with the attribute
            // absent in both namespaces, the first AdSize constant is returned rather than null.
            adSize = AdSize.values()[adSizeIndex];
        } catch (Exception e) {
        }
        return adSize;
    }

    /**
     * Validates the initiation of the variables like appId and ad dimensions.
     *
     * @return
     */
    private boolean isValid() {
        // Only appID and adSize are checked here; the zone is resolved later.
        if (appID == null || adSize == null) {
            Log.e("VerveSDK", "Please enter a valid appID, ad_keyword and adsize");
            return false;
        }
        return true;
    }

    /**
     * Webview initiation
     */
    @SuppressLint("NewApi")
    private void init() {
        Logger.getInstance().log(tag, "INIT");
        // The views are built only when no web view exists, which is why loadBannerAd nulls
        // adWebView before calling init again.
        if (adWebView == null) {
            overrideTouch = false;
            rewarded = false;
            //Ad dimension resolved to pixels 
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int dh = dm.heightPixels;
            int dw = dm.widthPixels;
            // Both dw and dh become the shorter screen side, so the banner width equals the
            // portrait width even in landscape; for example 2340x1080 gives 1080.
            if (dw < dh) {
                dh = dw;
            } else {
                dw = dh;
            }

            //Root Container Layout
            rootLayout = new FrameLayout(getContext());
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            // Height is width in dp times the size's height/width, truncated, then back to pixels;
            // at 1080 pixels and density 2.75, a 320x50 size gives 392.7 dp times 0.15625 = 61 dp,
            // or 168 pixels.
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    dw, dpToPx((int) (((float) dw / dm.density)
                    * ((float) adSize.getHeight() / adSize.getWidth())
            ))));
            // The collapsed size is kept so collapseWebViewToBanner and the touch band can return
            // to it.
            widthPixels = dw;
            heightPixels = dpToPx((int) (((float) dw / dm.density)
                    * ((float) adSize.getHeight() / adSize.getWidth())
            ));
            //BannerAdView
            this.addView(rootLayout);

            //Webview
            adWebView = new AdWebView(getContext());
            adWebView.setLayoutParams(new LinearLayout.LayoutParams(
                    dw, dpToPx((int) (((float) dw / dm.density)
                    * ((float) adSize.getHeight() / adSize.getWidth())
            ))));
            adWebView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            rootLayout.addView(adWebView);
            adWebView.bringToFront();

            // new Handler() binds to the calling thread's looper, so init has to run on a looper
            // thread such as the main one.
            volumeContentObserver = new VolumeContentObserver(new Handler(),this);
            volumeContentObserver.registerService();

        }
    }

    public void showWebview() {
        if (adWebView != null) {
            adWebView.setVisibility(View.VISIBLE);
        }
    }

    private int dpToPx(final int val) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // The dp value is an int, so fractions are already dropped; Math.round then rounds the
        // scaled result, for instance 250 dp at 2.75 gives 688.
        return Math.round(val * (scale));
    }

    //region Scrolllistener methods
    //------------------------------------------------------------
    //Scroll listener methods where the developer will hook a callback for scroll that can happen in view's hierarchy
    // from (WebView,ScrollView,ListView,GridView,RecyclerView)

    //webview
    public void setViewInteraction(WebView webView) {
        // A ViewTreeObserver scroll listener fires for scrolls anywhere in the window's tree, not
        // only in this view.
        isInsideInteractionView = viewContainsAdView(webView);
        if (webView != null) {
            viewWeakReference = new WeakReference<>(webView);
            isTouchInteractionSet = true;
            // The WebView, ScrollView and HorizontalScrollView overloads share this field, so a
            // listener from any earlier call is removed before the new one is attached.
            if (onWebScrollListener != null) onWebScrollListener.remove();
            onWebScrollListener = new OnWebScrollListener(webView, false, this);
            webView.getViewTreeObserver().addOnScrollChangedListener(onWebScrollListener);
        }
    }

    //scrollview
    public void setViewInteraction(ScrollView scrollView) {
        isInsideInteractionView = viewContainsAdView(scrollView);
        if (scrollView != null) {
            viewWeakReference = new WeakReference<>(scrollView);
            isTouchInteractionSet = true;
            if (onWebScrollListener != null) onWebScrollListener.remove();
            onWebScrollListener = new OnWebScrollListener(scrollView, false, this);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(onWebScrollListener);
        }
    }

    //Horizontal ScrollView
    public void setViewInteraction(HorizontalScrollView hScrollView) {
        isInsideInteractionView = viewContainsAdView(hScrollView);
        if (hScrollView != null) {
            viewWeakReference = new WeakReference<>(hScrollView);
            isTouchInteractionSet = true;
            if (onWebScrollListener != null) onWebScrollListener.remove();
            onWebScrollListener = new OnWebScrollListener(hScrollView, false, this);
            hScrollView.getViewTreeObserver().addOnScrollChangedListener(onWebScrollListener);
        }
    }

    //ListView
    public void setViewInteraction(ListView listView) {
        setViewInteraction(listView, null);
    }

    public void setViewInteraction(ListView listView, AbsListView.OnScrollListener val) {
        isInsideInteractionView = viewContainsAdView(listView);

        // Calling setOnScrollListener replaces whatever listener the list had, so the app's
        // listener would be lost unless passed in here.
        if (listView != null) {
            viewWeakReference = new WeakReference<>(listView);
            isTouchInteractionSet = true;
            onListGridScrollListener = new OnListGridScrollListener(this);
            // The app's listener is registered first and ours second, both through the composite.
            if (val != null) {
                userDefinedListener = new WeakReference<>(val);
                compositeScrollListener = new CompositeScrollListener();
                compositeScrollListener.registerListener(val);
                compositeScrollListener.registerListener(onListGridScrollListener);
                listView.setOnScrollListener(compositeScrollListener);
            } else {
                listView.setOnScrollListener(onListGridScrollListener);
            }
        }
    }

    //GridView
    public void setViewInteraction(GridView gridView) {
        setViewInteraction(gridView, null);
    }

    public void setViewInteraction(GridView gridView, AbsListView.OnScrollListener val) {
        isInsideInteractionView = viewContainsAdView(gridView);
        // Same wiring as the ListView overload; a null user listener attaches ours alone.
        if (gridView != null) {
            viewWeakReference = new WeakReference<>(gridView);
            isTouchInteractionSet = true;
            onListGridScrollListener = new OnListGridScrollListener(this);
            if (val != null) {
                userDefinedListener = new WeakReference<>(val);
                compositeScrollListener = new CompositeScrollListener();
                compositeScrollListener.registerListener(val);
                compositeScrollListener.registerListener(onListGridScrollListener);
                gridView.setOnScrollListener(compositeScrollListener);
            } else {
                gridView.setOnScrollListener(onListGridScrollListener);
            }
        }
    }

    @SuppressLint("NewApi")
    //RecyclerView
    public void setViewInteraction(RecyclerView recyclerView) {
        isInsideInteractionView = viewContainsAdView(recyclerView);
        if (recyclerView != null) {
            viewWeakReference = new WeakReference<>(recyclerView);
            isTouchInteractionSet = true;

            // Removes our earlier listener from this recycler so repeated calls do not stack
            // duplicates.
            if (onRecyclerScrollListener != null) recyclerView.removeOnScrollListener(onRecyclerScrollListener);

            onRecyclerScrollListener = new OnRecycleScrollListener(recyclerView, this);
            // Reflection picks addOnScrollListener when the runtime RecyclerView has it, otherwise
            // setOnScrollListener; if neither exists, no listener is attached.
            if (checkCompatibility(recyclerView, "addOnScrollListener", RecyclerView.OnScrollListener.class)) {
                recyclerView.addOnScrollListener(onRecyclerScrollListener);
            } else if (checkCompatibility(recyclerView, "setOnScrollListener", RecyclerView.OnScrollListener.class)) {
                recyclerView.setOnScrollListener(onRecyclerScrollListener);
            }
        }
    }

    //Checks if the whole view hierarchy is build with a common ad view or not,
    private boolean viewContainsAdView(View v) {
        // Walks from this view up through its parents and answers true as soon as one has the same
        // id as v.
        View currentViewGroup = this;
        do {
            if (v.getId() == currentViewGroup.getId()) {
                return true;
            }
            ViewParent temp = currentViewGroup.getParent();
            // The top of a window's hierarchy has a parent that is not a View, which ends the
            // walk.
            if (temp instanceof View) {
                currentViewGroup = (View) currentViewGroup.getParent();
            } else {
                currentViewGroup = null;
            }
        } while (currentViewGroup != null);
        return false;
    }

    private boolean checkCompatibility(final Object object, final String methodName, Class<?>... parameters) {
        try {
            // getMethod searches public methods, inherited ones included; only a missing method
            // yields false.
            object.getClass().getMethod(methodName, parameters);
        } catch (final NoSuchMethodException ex) {
            return false;
        }
        return true;
    }

//endregion

//region Scheduler
//------------------------------------------------------------
//autofetch is used for automatic fetch of a zone after specific intervals.

    public void setAutoFetch(boolean autoFetch) {
        this.autoFetch = autoFetch;
    }

    public void setAutoFetchInterval(int autoFetchInterval) {
        // The accepted range is above 15000 and at most 30000 ms, so 15000 itself, like any value
        // outside it, is ignored without notice.
        if (autoFetchInterval > AUTOREFRESH_MIN
                && autoFetchInterval <= AUTOREFRESH_MAX) {
            // setAutoFetch(true) must be called before this; otherwise no timer is started. Each
            // accepted call replaces the Timer, cancelling the one before.
            if (autoFetch) {
                this.autoFetchInterval = autoFetchInterval;
                if (timer != null) timer.cancel();
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The reload runs on the main thread; zone is the one last loaded.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (zone != null) {
                                    removeAll();
                                    loadBannerAd(zone);
                                }
                            }
                        });
                    }
                };
                // The first reload waits AUTOREFRESH_MAX; with an interval of 20000 it then fires
                // at 30 s, 50 s, 70 s, each run on the Timer's background thread.
                timer.scheduleAtFixedRate(timerTask, AUTOREFRESH_MAX, this.autoFetchInterval);
            }
        }
    }

//endregion

//region Loading and handling of ads
//------------------------------------------------------------
//Sizing of ad or expanding states to handle expandable property in ads
    public void expandBanner(float value,boolean overrideTouch) {
        // value is in dp; the stored expanded size is in pixels so sendDeviceData can report it.
        this.overrideTouch = overrideTouch;
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(widthPixels
                , dpToPx((int) value)));

        adWebView.setLayoutParams(new FrameLayout.LayoutParams(widthPixels
                , dpToPx((int) value)));

        expandedHeightPixels =dpToPx((int)value);
        expandedWidthPixels = widthPixels;

        // The page receives the float as written, for example 250.7 as "250.7", while the view was
        // sized from the truncated 250 dp.
        String heightToBeConverted =String.valueOf(value);
        adWebView.loadUrl("javascript:MBRIX.onWebViewExpanded(" + heightToBeConverted + ")");

    }

    public void expandBannerViaPercent(int percent, boolean overrideTouch){
        this.overrideTouch = overrideTouch;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // At 100 the full screen height in pixels is used; any other value is scaled with integer
        // division, so 50 of 2340 gives 1170.
        if(percent == 100){
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(widthPixels
                    , dm.heightPixels));

            adWebView.setLayoutParams(new FrameLayout.LayoutParams(widthPixels
                    , dm.heightPixels));

            expandedHeightPixels = dm.heightPixels;
            expandedWidthPixels = widthPixels;
        }else {
            // percent of the screen height, already in pixels.
            int pixel = percent * dm.heightPixels / 100;

            expandedHeightPixels = pixel;
            expandedWidthPixels = widthPixels;

            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(widthPixels
                    , pixel));

            adWebView.setLayoutParams(new FrameLayout.LayoutParams(widthPixels
                    , pixel));
        }


        // Both branches pass the screen height in pixels to the page.
        String heightToBeConverted =String.valueOf(dm.heightPixels);
        adWebView.loadUrl("javascript:MBRIX.onWebViewExpanded(" + heightToBeConverted + ")");
    }

    //Sending DeviceData
    //------------------------------------------------------------
    public void sendDeviceData(){
        try{
            int wvHeight,wvWidth;
            // An expanded height of 0 means collapsed, so the collapsed pair is reported instead.
            if(expandedHeightPixels != 0){
                wvHeight = expandedHeightPixels;
                wvWidth = expandedWidthPixels;
            }else{
                wvHeight = heightPixels;
                wvWidth = widthPixels;
            }

            //webview_offsetX, webview_offsetY,
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("screenWidth",Utils.getSize(getContext(),false));
            jsonObject.put("screenHeight",Utils.getSize(getContext(),true));
            jsonObject.put("webviewWidth",wvWidth);
            jsonObject.put("webviewHeight",wvHeight);
            // Offsets are screen size minus web view size, for example 2340 - 168 = 2172
            // vertically for a collapsed banner on a 1080x2340 screen.
            jsonObject.put("webviewOffsetX",dm.widthPixels-wvWidth);
            jsonObject.put("webviewOffsetY",dm.heightPixels-wvHeight);
            jsonObject.put("orientation",getContext().getResources().getConfiguration().orientation);
            jsonObject.put("devicePixelRatio",dm.density);
            // Any exception, such as a JSON error or a non-Activity context, is swallowed and
            // nothing is sent.
            adWebView.loadUrl("javascript:MBRIX.onDeviceData("+jsonObject+")");
        }catch (Exception e){

        }
    }

    //to handle collapsed state on ad.
    public void collapseWebViewToBanner(){
            overrideTouch = false;
            // Zeroing these makes sendDeviceData report the collapsed size again.
            expandedHeightPixels = 0;
            expandedWidthPixels = 0;
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(widthPixels
                , heightPixels));

        adWebView.setLayoutParams(new FrameLayout.LayoutParams(widthPixels
                , heightPixels));

        adWebView.loadUrl("javascript:MBRIX.onWebViewCollapsed()");
    }

    //to handle touch overriding.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // band is how far the view extends above a strip of collapsed height at its bottom;
        // expanded to 1170 with heightPixels 168, band is 1002.
        float band = this.getHeight()-heightPixels;
        float y =  ev.getY(0);
        // With that band, a touch at y=500 is returned unhandled so views beneath can take it,
        // while y=1100 reaches the ad; only the first pointer is checked.
        if(y < band && overrideTouch == true){
            return false;
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void loadBannerAd(String zone) {

        // Blank or null zones map to "_b", the same key onAdReady uses.
        if (zone == null || zone.trim().length() == 0) {
            zone = "_b";
        }
        this.zone = zone;


        // A separate copy is needed because zone is reassigned above, so the Runnable cannot
        // capture it.
        String zoneSelected = zone;

        // Without a web view, as when init never ran, nothing is loaded.
        if (adWebView == null) {
            Logger.getInstance().log(tag,"adWebview null");
            return;
        }

        // A non-null URL means a creative is already loaded, so the old web view is torn down and
        // a fresh one built before fetching.
        if (adWebView.getUrl() != null) {
            if(volumeContentObserver !=null){
                volumeContentObserver.unregisterService();
            }
            destroyOM();

            Handler h = new Handler();
            // The delayed Runnable runs on the calling thread's looper after one second.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    adWebView.destroy();
                    // Nulling the field is what lets init build a new web view, along with a new
                    // volume observer.
                    adWebView = null;
                    expandedHeightPixels = 0;
                    expandedWidthPixels = 0;
                    init();
                    VerveHandler.getInstance().fetchManifest(appID, getContext(), zoneSelected, AdType.BANNER, adSize);
                }
            }, 1000);
        } else {
            // First load with a fresh web view: fetch straight away without rebuilding.
            VerveHandler.getInstance().fetchManifest(appID, getContext(), zone, AdType.BANNER, adSize);
        }

    }

    //This is a separate utility for publisher that needs to pass an adMarkup(AdM) to the
    // load banner ad if they support an exchange on their end.
    public void loadBannerAdWithAdm(String zone,String bidID,String ADM){

        if (zone == null || zone.trim().length() == 0) {
            zone = "_b";
        }
        this.zone = zone;

        String zoneSelected = zone;
        // The bid id and markup travel with the fetch, so the ad comes from this markup instead of
        // a plain zone request.
        final AdMarkup adMarkup = new AdMarkup(bidID,ADM);

        if (adWebView == null) {
            Logger.getInstance().log(tag,"adWebview null");
            return;
        }else if(adWebView.getUrl() == null){
            Logger.getInstance().log(tag,"adWebview null");
        }

        // Same teardown and rebuild as loadBannerAd when a creative is already loaded.
        if (adWebView.getUrl() != null) {
            if(volumeContentObserver !=null){
                volumeContentObserver.unregisterService();
            }
            destroyOM();

            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    adWebView.destroy();
                    adWebView = null;
                    expandedHeightPixels = 0;
                    expandedWidthPixels = 0;
                    init();
                    VerveHandler.getInstance().fetchManifest(appID, getContext(), zoneSelected, adMarkup , AdType.BANNER, adSize);
                }
            }, 1000);
        } else {
            VerveHandler.getInstance().fetchManifest(appID, getContext(), zone, adMarkup , AdType.BANNER, adSize);
        }

    }

    private void showBannerAd(final String zone) {
        // Posting to the main looper lets onAdReady be called from any thread, since all view work
        // below must run on the main thread.
        Handler mainHandler = new Handler(this.getContext().getMainLooper());
        final BannerAdView adView = this;
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // A null result means no ad is available for the zone and is reported as a
                // failure.
                Ad ad = VerveHandler.getInstance().showBannerAd(zone);
                Logger.getInstance().log(tag, "showing " + zone);
                if (ad != null) {
                    try {
                        Logger.getInstance().log(tag, "ad != null " + ad.toString());
                        // Hosted banners get a fixed 50 dp height at the current width; the
                        // collapsed heightPixels is overwritten and used from then on.
                        if (ad.isHosted() && adSize == AdSize.BANNER) {
                            heightPixels =dpToPx(50);
                            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(widthPixels
                                    ,heightPixels);
                            if (rootLayout == null) Logger.getInstance().log(tag, "rootLayout = null ");
                            if (adWebView == null) Logger.getInstance().log(tag, "adWebView = null ");
                            rootLayout.setLayoutParams(par);
                            adWebView.setLayoutParams(par);
                        }else if(ad.isHosted() && adSize == AdSize.MEDIUM_RECTANGLE) {
                            // Hosted medium rectangles are fixed at 300x250 dp, replacing the
                            // screen-derived width as well as the height.
                            widthPixels = dpToPx(300);
                            heightPixels =dpToPx(250);
                            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(widthPixels
                                    ,heightPixels);

                            if (rootLayout == null) Logger.getInstance().log(tag, "rootLayout = null ");
                            if (adWebView == null) Logger.getInstance().log(tag, "adWebView = null ");
                            rootLayout.setLayoutParams(par);
                            adWebView.setLayoutParams(par);
                        }

                        JSONObject jsonObject = new JSONObject(ad.getJson());

                        // The ad's JSON gets an added "sdkVars" object before the web view is set
                        // up with it.
                        jsonObject.put("sdkVars",AdWebView.getJSONObject());

                        ad.setJson(jsonObject.toString());

                        // Open Measurement follows the manifest that came with this ad.
                        openMeasurement = new OpenMeasurement(Macros.getInstance().isOMEnabled());

                        adWebView.initBannerWebView(ad,adView);
                        adWebView.loadCreativeWithHTML(ad.getCreative_tag(), ad.getHtml());
                        adView.bringChildToFront(adWebView);
                        TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdShowing);


                    } catch (Exception e) {
                        Log.d(tag,"EXception while rendering "+e.getMessage());
                        e.printStackTrace();
                        // Any failure while rendering is reported through the same path as a
                        // missing ad.
                        onAdFailedToLoad(zone);
                    }
                } else {
                    onAdFailedToLoad(zone);
                }
            }
        };
        mainHandler.post(myRunnable);

    }


    //region JavaScript events functions
    //------------------------------------------------------------
    //function to tell the js if your webview is visible on the screen or or not.

    public void sendWebViewIsVisible(){
        isVisibleJSFuncCall(isVisible(adWebView));
    }

    private boolean isVisible(final View view) {
        // A null or hidden view, this one or any ancestor, counts as not visible.
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        // True when the view's on-screen rectangle overlaps the display; intersect also trims
        // actualPosition to the overlap.
        return actualPosition.intersect(screen);
    }

    private void isVisibleJSFuncCall(boolean visibility){
        if (adWebView != null) {
            String val = "javascript:MBRIX.isAdVisible(" + String.valueOf(visibility) + ")";
            adWebView.loadUrl(val);
        }
    }

    //to set the scrollable state of the web view

        private void isScrollListenerSubscribedJSCall(boolean isScrollable){
        if (adWebView != null) {
            adWebView
                    .loadUrl("javascript:MBRIX.isScrollListenerSubscribed(" + String
                            .valueOf(isScrollable) + ")");
        }
    }

    public void setScrollableState(){
        // None of these fields is reset to null in this class, so after any setViewInteraction
        // call with a non-null view the page is always told true.
        if(onWebScrollListener != null || onListGridScrollListener != null
                || compositeScrollListener !=null
                ||onRecyclerScrollListener != null
                ||viewWeakReference != null){
            isScrollListenerSubscribedJSCall(true);
        }else isScrollListenerSubscribedJSCall(false);

    }

    public void beginOM(boolean isVideo){
        if(openMeasurement !=null){
            // Needs showBannerAd to have created openMeasurement first; video starts only a
            // session, while display also records the impression.
            if (isVideo) {
                openMeasurement.createAdSessionForVideo(adWebView);
            }else {
                openMeasurement.createAdSessionForDisplay(adWebView);
                openMeasurement.impressionForBannerDisplay();
            }
        }
    }

    public void setVolumeForJS(float volume){
        if(adWebView!=null){
            // The float is written as is, for example 0.5 becomes setVolume(0.5).
            adWebView.loadUrl("javascript:MBRIX.setVolume("+volume+")");
        }
    }

    public void sendScrollCommand(String js){
        if(adWebView != null){
            // The caller passes the complete javascript: URL; nothing is added to it.
            adWebView.loadUrl(js);
        }
    }

    private void destroyOM() {
        if(openMeasurement !=null){
            openMeasurement.stopSession();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(adWebView != null){
            // Nothing is sent before a creative has loaded; INVISIBLE and GONE both report false.
            if(adWebView.getUrl() !=null){
                if (visibility == View.VISIBLE) {
                    isVisibleJSFuncCall(true);
                } else if (visibility == View.INVISIBLE) {
                    isVisibleJSFuncCall(false);
                }else if (visibility == View.GONE){
                    isVisibleJSFuncCall(false);
                }
            }
        }
    }

    public String getZone() {
        return zone;
    }

    public IVerveAPIListener getiVerveAPIListener() {
        return iVerveAPIListener;
    }

    public void setiVerveAPIListener(IVerveAPIListener iVerveAPIListener) {
        this.iVerveAPIListener = iVerveAPIListener;
    }

    public void removeAll() {
        // Removes rootLayout and so the web view it contains; the timer's reload calls this before
        // loadBannerAd.
        this.removeAllViews();
    }

    public void onDestory() {
        // Stops OM, the volume observer and the auto-fetch timer, but does not destroy the web
        // view.
        if(openMeasurement !=null){
            openMeasurement.stopSession();
        }
        if(volumeContentObserver !=null){
            volumeContentObserver.unregisterService();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onAdReady(final String zone) {
        // A null zone is ignored entirely; the app listener hears onAdReady before rendering
        // starts.
        if (zone != null) {
            if (iVerveAPIListener != null) iVerveAPIListener.onAdReady(zone);
            Logger.getInstance().log(tag, "AdReady");
            String zoneSelected = zone;
            // A blank zone is rendered under "_b", matching the key loadBannerAd fetched.
            if (zone == null || zone.trim().length() == 0) {
                zoneSelected = "_b";
            }

            showBannerAd(zoneSelected);
        }
    }

    @Override
    public void onAdFailedToLoad(String zone) {
        if (iVerveAPIListener != null) {
            iVerveAPIListener.onAdFailed(zone);
        }
    }

    @Override
    public void onAdClosed(String zone) {
        // The close event is recorded only when an app listener is set.
        if (iVerveAPIListener != null) {
            TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdClosed);
            iVerveAPIListener.onAdClosed(zone);
            // The reward callback always follows onAdClosed and depends only on the flag, not on
            // how the ad was viewed.
            if (rewarded) {
                iVerveAPIListener.onAdRewarded(zone);
            }
        }
    }

    /**
     * One can manually set the flag which validates the call for reward for Banner Ads
     *
     * @param rewarded To check if the rewarded call needs to be executed or not
     */
    public void setRewarded(boolean rewarded) {
        // init sets this back to false on each rebuild, so after a reload that replaced a loaded
        // creative it must be set again.
        this.rewarded = rewarded;
    }
}
