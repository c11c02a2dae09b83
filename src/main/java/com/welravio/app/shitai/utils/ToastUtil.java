/*
 * Shows a short, centred toast built in code: a vertical layout with a translucent black
 * background, holding an icon above white text. The resource-id overload resolves the string and
 * delegates to the String overload.
 */
package com.welravio.app.shitai.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * A short toast with an icon above the text.
 */
public class ToastUtil {

	public static void showToast(Context context, int textRes, int iconRes) {
		showToast(context, context.getString(textRes), iconRes);
	}

	public static void showToast(Context context, String text, int iconRes) {
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		// Padding is given in dp and multiplied by the density, so 16dp at density 2 becomes 32
		// pixels.
		view.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
		// An alpha of 0xCC makes the black background about 80% opaque.
		view.setBackgroundColor(0xCC000000);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		view.addView(icon);
		TextView tv = new TextView(context);
		tv.setTextColor(0xFFFFFFFF);
		tv.setText(text);
		view.addView(tv);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
