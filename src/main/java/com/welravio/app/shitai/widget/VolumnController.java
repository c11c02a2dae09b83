/*
 * Builds one custom toast in the constructor and reuses it on every call to show: a dark,
 * translucent vertical panel with a percentage label above a horizontal progress bar, centred on
 * screen. Each call clamps the level, updates both views and shows the toast again.
 */
package com.welravio.app.shitai.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the player volume (0 to 100) as a short bar and percentage in the middle of the screen.
 */
public class VolumnController {
	private Toast mToast;
	private ProgressBar mBar;
	private TextView mText;

	public VolumnController(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(0xAA000000);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		mText = new TextView(context);
		mText.setTextColor(0xFFFFFFFF);
		mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mBar.setMax(100);
		layout.addView(mText);
		// The bar is ten paddings wide. At density 2, pad is 24 px, so the bar is 240 px.
		layout.addView(mBar, new LinearLayout.LayoutParams(pad * 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		mToast = new Toast(context.getApplicationContext());
		mToast.setView(layout);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
	}

	public void show(float progress) {
		// The clamp runs before the cast, so 150.7 gives 100, -3 gives 0 and 42.9 truncates to 42.
		// This matches the bar's maximum of 100.
		int value = (int) Math.max(0, Math.min(100, progress));
		mBar.setProgress(value);
		mText.setText("音量 " + value + "%");
		mToast.show();
	}
}
