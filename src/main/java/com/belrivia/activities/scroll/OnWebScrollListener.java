/*
 * Forwards a view's scroll position to the banner's web creative each time the view tree reports a
 * scroll change. The view is held weakly, so once it is collected callbacks return without
 * sending. One JSONObject is reused: the constructor adds start and bound keys, and each callback
 * replaces the start and current positions and sends the whole object. With calculateDeltaScroll
 * true the previous position advances after each report; otherwise the start stays at the position
 * seen at construction.
 */
package com.belrivia.activities.scroll;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belrivia.api.adview.BannerAdView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class OnWebScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    private final WeakReference<View> scrollableView;
    private BannerAdView bannerAdView;
    JSONObject jsonObject = new JSONObject();
    int prevScrollX = 0, prevScrollY = 0;
    boolean calculateDeltaScroll = false;

    public OnWebScrollListener(View view, boolean calculateDeltaScroll, BannerAdView bannerAdView) {
        this.bannerAdView = bannerAdView;
        this.calculateDeltaScroll = calculateDeltaScroll;
        this.scrollableView = new WeakReference<View>(view);
        this.prevScrollX = view.getScrollX();
        this.prevScrollY = view.getScrollY();

        try {
            View v = scrollableView.get();
            if (null == v) {
                return;
            }
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) bannerAdView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int currentX = v.getScrollX();
            int currentY = v.getScrollY();
            jsonObject.put("startX", currentX);
            jsonObject.put("startY", currentY);
            // maxX is the view width in density-independent pixels, e.g. 720 px at density 2.0
            // gives 360.0; maxY is fixed at 1000.
            jsonObject.put("maxX", view.getWidth() / dm.density);
            jsonObject.put("maxY", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the reports through the observer of the view it was added to, which is not the
     * window's while that view is unattached.
     */
    public void remove() {
        View v = scrollableView.get();
        if (v != null) v.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged() {
        if (null == scrollableView || scrollableView.get() == null) return;
        View v = scrollableView.get();
        if (null == v) return;
        int currentX = v.getScrollX();
        int currentY = v.getScrollY();
        try {
            // Start keys are written from the previous position before it is advanced below, so
            // one message pairs old and new: prev 100 and now 160 sends startY 100 and currY 160,
            // and in delta mode the next report starts at 160.
            jsonObject.put("startX", prevScrollX);
            jsonObject.put("startY", prevScrollY);
        } catch (Exception e) {

        }
        if (calculateDeltaScroll) {
            int diffX = currentX - prevScrollX;
            int diffY = currentY - prevScrollY;
            prevScrollX = currentX;
            prevScrollY = currentY;
        }

        try {
            jsonObject.put("currX", currentX);
            jsonObject.put("currY", currentY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bannerAdView.sendScrollCommand("javascript:MBRIX.scroll(" + jsonObject + ")");
    }
}
