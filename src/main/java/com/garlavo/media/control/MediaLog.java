/*
 * Both setters change static, process-wide state that every later d and e call reads, and they may
 * be called at any time.
 */
package com.garlavo.media.control;

import android.util.Log;

/**
 * The controls' log. Messages go to the logger set by the app, else to android.util.Log while
 * debugging is on.
 */
public class MediaLog {

    public interface MediaLogger {
        void i(String tag, CharSequence message);

        void d(String tag, CharSequence message);

        void e(String tag, CharSequence message);

        boolean isEnabled();
    }

    private static MediaLogger sLogger;
    private static boolean sDebugging;

    public static void setLogger(MediaLogger logger) {
        sLogger = logger;
    }

    public static void setDebugging(boolean debugging) {
        sDebugging = debugging;
    }

    /**
     * Once a logger is set it takes over: its isEnabled alone decides, and sDebugging is no longer
     * read.
     */
    static void d(String tag, CharSequence message) {
        if (sLogger != null) {
            if (sLogger.isEnabled()) sLogger.d(tag, message);
        } else if (sDebugging) {
            Log.d(tag, String.valueOf(message));
        }
    }

    /**
     * Errors reach android.util.Log even with debugging off; only a set logger that reports itself
     * disabled silences them.
     */
    static void e(String tag, CharSequence message) {
        if (sLogger != null) {
            if (sLogger.isEnabled()) sLogger.e(tag, message);
        } else {
            Log.e(tag, String.valueOf(message));
        }
    }
}
