package com.welravio.app.shitai.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device facts and the switch that lets images be fetched (off on mobile data when the user asks
 * for images over Wi-Fi only).
 */
public class DeviceUtil {

	public static boolean isFeathImageEnable = true;

	/** ANDROID_ID, or an id made once for this install when the system gives none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null)
			return id;
		SharedPreferences sp = context.getSharedPreferences("device", 0);
		id = sp.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("id", id).apply();
		}
		return id;
	}

	/** Apps can no longer read the IMEI, so the device id stands for it. */
	public static String getDeviceImei(Context context) {
		return getDeviceId(context);
	}

	public static int getSreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getSreenPerDpi(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
