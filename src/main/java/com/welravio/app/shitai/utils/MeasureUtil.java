/*
 * Reports the screen size in pixels from the resource display metrics, with the width as x and the
 * height as y.
 */
package com.welravio.app.shitai.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class MeasureUtil {

	/** The screen size in pixels. */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
