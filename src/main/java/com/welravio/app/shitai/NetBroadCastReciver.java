/*
 * Registered by MyApplication.onCreate for Wi-Fi and connectivity broadcasts; on each connectivity
 * change it rewrites the static DeviceUtil.isFeathImageEnable flag.
 */
package com.welravio.app.shitai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.orhanobut.logger.Logger;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.PreferenceUtil;

/**
 * Only CONNECTIVITY_ACTION changes state. While Wi-Fi is disconnected, a true wifi-only setting
 * turns image fetching off; false, the default, turns it on. A connected Wi-Fi turns it on.
 */
public class NetBroadCastReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
		}
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The setting is read again on every broadcast, so a change to it takes effect at the
			// next connectivity change.
			boolean isAllowedMobileData = PreferenceUtil.getInstance(context)
					.getBoolean(Constants.PREFERENCE_KEY_SETTING_ONLY_WIFI_UPLOAD, false);
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// A null wifiInfo, meaning the device reports no Wi-Fi network, is treated as
			// disconnected. Any other state, such as CONNECTING, falls to the else branch and
			// enables fetching.
			if (wifiInfo == null || NetworkInfo.State.DISCONNECTED == wifiInfo.getState()) {
				if (isAllowedMobileData) {
					/** 只允许在WIFI环境下飘红图片 **/
					DeviceUtil.isFeathImageEnable = false;
				} else {
					/** 在任何状态飘红图片 **/
					DeviceUtil.isFeathImageEnable = true;
				}
				Logger.d("Feath image change to ="
						+ DeviceUtil.isFeathImageEnable);
			} else {
				DeviceUtil.isFeathImageEnable = true;
			}
		}
	}
}
