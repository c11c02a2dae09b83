/*
 * Writes every message under one tag, mapping the numeric level to an android.util.Log call.
 */
package com.garlavo.media.core;

import android.util.Log;

/**
 * Player log. Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
 */
public class NLog {

    private static final String TAG = "NeuPlayer";

    public static void log(int level, String message) {
        switch (level) {
            case 0: Log.v(TAG, message); break;
            case 1: Log.d(TAG, message); break;
            case 2: Log.i(TAG, message); break;
            case 3: Log.w(TAG, message); break;
            // Any level other than 0 to 3, including negatives and values above 4, logs as error.
            default: Log.e(TAG, message); break;
        }
    }

    public static void exception(Exception e) {
        // Logs the exception text together with its stack trace, at error level.
        Log.e(TAG, String.valueOf(e), e);
    }
}
