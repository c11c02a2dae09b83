package com.welravio.app.shitai.common;

import android.util.Log;

/**
 * The app's debug log under one tag.
 */
public class MyLog {
	private static final String TAG = "DigitalCity";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
