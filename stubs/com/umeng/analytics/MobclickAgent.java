// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves.
// Only the members the app calls; there is no collection server, so each call is logged (tag
// "MobclickAgent") with the page and the time it was open.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean sActivityDurationTrack = true;
    private static final Map<String, Long> sPageStarts = new HashMap<>();
    private static long sResumedAt;

    public static void openActivityDurationTrack(boolean enable) {
        sActivityDurationTrack = enable;
        Log.d(TAG, "activity duration track " + enable);
    }

    public static void onPageStart(String page) {
        sPageStarts.put(page, SystemClock.elapsedRealtime());
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Long start = sPageStarts.remove(page);
        long ms = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Log.d(TAG, "page end " + page + " after " + ms + " ms");
    }

    public static void onResume(Context context) {
        sResumedAt = SystemClock.elapsedRealtime();
        if (sActivityDurationTrack) {
            Log.d(TAG, "resume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        long ms = SystemClock.elapsedRealtime() - sResumedAt;
        Log.d(TAG, "pause " + (sActivityDurationTrack ? context.getClass().getSimpleName() + " " : "")
                + "session " + ms + " ms");
    }
}
