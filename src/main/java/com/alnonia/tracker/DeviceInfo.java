/*
 * Formats the display size of the context's resources as pixel width by height, e.g. "1080x1920",
 * for page-view hits.
 */
package com.alnonia.tracker;

import android.content.Context;
import android.util.DisplayMetrics;

final class DeviceInfo {

    /** "widthxheight" in pixels. */
    static String screenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
