package com.belrivia.activities.scroll;

import android.view.View;
import android.widget.AbsListView;

import com.belrivia.api.adview.BannerAdView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scroll listener for an AbsListView that tracks shifts of its middle
 * child and accumulates them into a pixel scroll value, which it sends
 * to the banner's creative.
 */
public class OnListGridScrollListener
        implements AbsListView.OnScrollListener {

    /**
     * The middle child at the last sync, with its adapter position and top at that moment; null
     * means the next scroll callback picks a new child.
     */
    private View mTrackedChild;
    private int mTrackedChildPrevPosition;
    private int mTrackedChildPrevTop;

    // the actual pixel scroll value
    private int scroll = 0;
    private BannerAdView bannerAdView;

    public OnListGridScrollListener(BannerAdView bannerAdView) {
        this.bannerAdView = bannerAdView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {
        // Idle needs nothing; a re-sync is only attempted when a drag or fling starts.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // The tracked child may have been dropped while scrolling,
                // at which point we set the new tracked child.
                if (mTrackedChild == null) syncState(view);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // On fling this can be called before onScrollStateChanged,
        // so we need to make sure that we track the first child.
        if (mTrackedChild == null) {
            syncState(view);
        } else {
            // This is set to true if the previous tracked child
            // is still a child and hasn't moved positions.
            final boolean childIsSafeToTrack =
                    mTrackedChild.getParent() == view
                            && view.getPositionForView(mTrackedChild)
                            == mTrackedChildPrevPosition;

            if (childIsSafeToTrack) {
                // As we scroll the list, the top of the child
                // changes. This difference in top is equal to the
                // current pixel value being scrolled.
                final int top = mTrackedChild.getTop();
                // Example: the child's top moves from 120 to 100, so dy = -20 and scroll grows by
                // 20.
                final float dy = top - mTrackedChildPrevTop;
                // We track up scrolls as positive, and
                // down scrolls as negative.
                scroll += dy * -1;
                // Re-picks the middle child and records its top, so the next dy is measured from
                // this frame.
                syncState(view);
                if (dy != 0) {
                    // scroll + dy is the value before this shift. Example: scroll 50, dy -20 gives
                    // scroll 70 and startY 50.
                    sendScroll((int) (scroll + dy));
                }
            } else {
                // We need to play catch up once the list
                // stops flinging/dragging.
                mTrackedChild = null;
            }
        }
    }

    private void sendScroll(int startY) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startX", 0);
            jsonObject.put("startY", startY);
            jsonObject.put("currX", 0);
            jsonObject.put("currY", scroll);
            bannerAdView.sendScrollCommand("javascript:MBRIX.scroll(" + jsonObject + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void syncState(AbsListView view) {
        // With no children nothing is picked, and the previous tracked fields are left unchanged.
        if (view.getChildCount() > 0) {
            mTrackedChild = getChildInTheMiddle(view);
            mTrackedChildPrevTop = mTrackedChild.getTop();
            mTrackedChildPrevPosition =
                    view.getPositionForView(mTrackedChild);
        }
    }

    private View getChildInTheMiddle(AbsListView view) {
        // Example: 5 children gives index 2, and 4 children also gives index 2.
        return view.getChildAt(view.getChildCount() / 2);
    }
}
