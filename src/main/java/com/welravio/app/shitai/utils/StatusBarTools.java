package com.welravio.app.shitai.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Status bar handling: content under a see-through bar, with a bar-high coloured strip added on
 * top of the screens that draw there.
 */
public class StatusBarTools {

	/** Lays the content out under the status bar. */
	public static void setNoStatusBar(Activity activity) {
		Window window = activity.getWindow();
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

	public static void setStatusBarColor(Activity activity, int colorRes) {
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
	}

	/** Full-screen pages (the photo viewer): no status bar. */
	public static void dealStatusBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Puts a strip as high as the status bar, in the given colour, at the top of root. */
	public static void addStatusView(Activity activity, LinearLayout root, int color) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		View strip = new View(activity);
		strip.setBackgroundColor(color);
		root.addView(strip, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}
}
