package com.belrivia.activities.scroll;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each scroll call of an AbsListView to every registered listener, in the order they were
 * registered, since an AbsListView holds only one OnScrollListener.
 */
public class CompositeScrollListener implements AbsListView.OnScrollListener {

    /**
     * Duplicates are kept, so a listener registered twice is called twice. Registering from inside
     * a callback changes the list while it is being looped over and throws
     * ConcurrentModificationException.
     */
    private List<AbsListView.OnScrollListener> listeners = new ArrayList<AbsListView.OnScrollListener>();

    public void registerListener(AbsListView.OnScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no listeners registered, scroll calls do nothing.
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
