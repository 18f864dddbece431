package com.belrivia.logging;

import android.util.Log;

/**
 * Process-wide logger writing the SDK's debug messages to the Android log.
 */
public class Logger {

    private static Logger instance;

    /**
     * Synchronized, so concurrent first calls create just one instance.
     */
    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(String tag, String message) {
        // A null message is logged as the text "null".
        Log.d(tag, String.valueOf(message));
    }
}
