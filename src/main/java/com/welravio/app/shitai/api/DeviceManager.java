/*
 * Reads the device class once from an integer resource, then answers phone or tablet questions and
 * sets screen orientation from it; createInstance has to be called before getInstance, which
 * otherwise throws IllegalStateException.
 */
package com.welravio.app.shitai.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.welravio.app.shitai.R;

/**
 * 设备管理器（包括设备类型等的管理）
 */
public class DeviceManager {

    public static final int DT_PHONE = 0;

    public static final int DT_TABLET_7_INCH = 1;

    public static final int DT_TABLET_10_INCH = 2;

    private static DeviceManager sInstance;

    private final int mDeviceType;

    private DeviceManager(Context context) {
        // The value comes from resources, so it follows whichever resource qualifiers match the
        // device; only 0, 1 and 2 match the constants.
        mDeviceType = context.getApplicationContext()
                .getResources()
                .getInteger(R.integer.d_current_device_type);
    }

    public static void createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
    }

    public static DeviceManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Please create an instance first.");
        }
        return sInstance;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public boolean isPhone() {
        return mDeviceType == DT_PHONE;
    }

    public boolean isTablet() {
        return mDeviceType == DT_TABLET_7_INCH
                || mDeviceType == DT_TABLET_10_INCH;
    }

    /**
     * 设置横竖屏
     */
    public void setScreenOrientation(Activity activity) {
        // Phones are locked to portrait, and every other value, tablet or not, follows the sensor.
        if (isPhone()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

}
