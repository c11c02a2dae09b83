package com.welravio.app.shitai.utils;

import android.os.Build;

/**
 * The device model and Android version, as the video tracker reports them.
 */
public class DeviceInfoUtils {

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
