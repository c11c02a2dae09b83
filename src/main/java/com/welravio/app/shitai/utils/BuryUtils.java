package com.welravio.app.shitai.utils;

import android.app.Activity;

import com.welravio.app.shitai.common.MyLog;

/**
 * Records a user-action event (page, column, position, action, item name) to the app log.
 */
public class BuryUtils {

	public static void buryPoint(Activity activity, String page, String column, String position,
			String action, String name) {
		MyLog.d("bury " + (activity == null ? "" : activity.getClass().getSimpleName()) + " page=" + page
				+ " column=" + column + " position=" + position + " action=" + action + " name=" + name);
	}
}
