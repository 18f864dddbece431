/*
 * Reports a RecyclerView's scroll offsets to the banner's web creative as JSON passed to a
 * JavaScript scroll call. The constructor records the starting offsets and fills the shared
 * jsonObject with start values and size bounds. Each onScrolled then overwrites only the start and
 * current keys in that same object and sends it whole, so the bounds set once appear in every
 * message.
 */
package com.belrivia.activities.scroll;

import android.app.Activity;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivia.api.adview.BannerAdView;

import org.json.JSONException;
import org.json.JSONObject;

public class OnRecycleScrollListener extends RecyclerView.OnScrollListener {
    private BannerAdView bannerAdView;
    /**
     * Reused across every callback; keys put in the constructor stay because later puts only
     * replace startX, startY, currX and currY.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * Set once in the constructor and never updated in this class, so every report's start is the
     * offset at construction.
     */
    int prevScrollX = 0, prevScrollY = 0;

    public OnRecycleScrollListener(RecyclerView recyclerView, BannerAdView bannerAdView) {
        this.bannerAdView = bannerAdView;
        this.prevScrollX = recyclerView.computeHorizontalScrollOffset();
        this.prevScrollY = recyclerView.computeVerticalScrollOffset();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) bannerAdView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int currentX = recyclerView.getScrollX();
            int currentY = recyclerView.getScrollY();
            jsonObject.put("startX", currentX);
            jsonObject.put("startY", currentY);
            // maxX is the list height in density-independent pixels, e.g. 1080 px at density 3.0
            // gives 360.0; maxY is fixed at 1000.
            jsonObject.put("maxX", recyclerView.getHeight() / dm.density);
            jsonObject.put("maxY", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int currentX = recyclerView.computeHorizontalScrollOffset();
        int currentY = recyclerView.computeVerticalScrollOffset();

        try {
            jsonObject.put("startX", prevScrollX);
            jsonObject.put("startY", prevScrollY);
        } catch (Exception e) {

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
