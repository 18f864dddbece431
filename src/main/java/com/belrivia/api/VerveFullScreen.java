/*
 * Forwards the handler's full-screen callback events to the app's IVerveAPIListener. Every event
 * is posted to a Handler bound to the main thread, so listener methods run on the UI thread
 * whichever thread raised the event. Each posted task drops the event when the listener or the
 * zone is null. onRewarded is forwarded as onAdRewarded, and no event here calls onAdClicked.
 */
package com.belrivia.api;

import android.os.Handler;
import android.os.Looper;

import com.belrivia.listeners.IVerveAPIListener;
import com.belrivia.listeners.IVerveFullScreenCallback;

public class VerveFullScreen implements IVerveFullScreenCallback {
    private Handler handler;
    private IVerveAPIListener iVerveAPIListener;

    public VerveFullScreen(IVerveAPIListener iVerveAPIListener) {
        // Bound to the main Looper rather than the current thread's, so this object can be
        // constructed on any thread.
        handler = new Handler(Looper.getMainLooper());
        this.iVerveAPIListener = iVerveAPIListener;
    }

    @Override
    public void onAdFailedToLoad(final String zone) {
        // Posting makes delivery asynchronous: the call returns at once, and listener calls happen
        // later in the order they were posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iVerveAPIListener != null && zone != null) {
                    iVerveAPIListener.onAdFailed(zone);
                }
            }
        });
    }

    @Override
    public void onAdReady(final String zone) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iVerveAPIListener != null && zone != null) {
                    iVerveAPIListener.onAdReady(zone);
                }
            }
        });
    }

    @Override
    public void onAdShown(final String zone) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iVerveAPIListener != null && zone != null) {
                    iVerveAPIListener.onAdShown(zone);
                }
            }
        });
    }

    @Override
    public void onRewarded(final String zone) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iVerveAPIListener != null && zone != null) {
                    iVerveAPIListener.onAdRewarded(zone);
                }
            }
        });
    }

    @Override
    public void onAdClosed(final String zone) {
        // Cleared right away on the calling thread, before the posted task runs, so
        // FULLSCREENADVIEW is already null when the app's onAdClosed fires.
        FullScreenAd.FULLSCREENADVIEW = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iVerveAPIListener != null && zone != null) {
                    iVerveAPIListener.onAdClosed(zone);
                }
            }
        });
    }
}
