/*
 * Converts screen measures: the display width in pixels, and dip to pixels.
 */
package com.welravio.app.shitai.utils;

import android.app.Activity;
import android.content.Context;

public class DisplayUtils {

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dip at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
