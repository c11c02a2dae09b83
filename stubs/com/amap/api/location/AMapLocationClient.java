// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient); the AMap
// location SDK is not served by any registry and there is no positioning hardware here.
// The device position is a setting: the Java system property "amap.location" = "lat,lon"
// (e.g. -Damap.location=32.4600,118.4405); unset, it is the default point of the stand-in data file
// src/main/assets/amap-stub.json (a point in the app's city); "none" means no fix (error code 12).
// City, district and address come from the nearest place in that data file. startLocation()
// delivers a fix to the listener on the main thread, once with onceLocation, else every interval
// until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapStubData;
import com.amap.api.services.core.LatLonPoint;

public class AMapLocationClient {
    public static final String SETTING = "amap.location";

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            if (mOption.onceLocation) {
                mStarted = false;
            } else {
                mMain.postDelayed(this, Math.max(mOption.interval, 1000));
            }
            if (mListener != null) {
                mListener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mMain.removeCallbacks(mTick);
        mStarted = true;
        mMain.post(mTick);
    }

    public void stopLocation() {
        mStarted = false;
        mMain.removeCallbacks(mTick);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        String setting = System.getProperty(SETTING, "").trim();
        if (setting.equalsIgnoreCase("none")) {
            return new AMapLocation(12, "no location fix (" + SETTING + "=none)");
        }
        AMapStubData data = AMapStubData.get(mContext);
        LatLonPoint p = data == null ? null : data.defaultLocation;
        if (!setting.isEmpty()) {
            try {
                String[] ll = setting.split(",");
                p = new LatLonPoint(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
            } catch (RuntimeException e) {
                return new AMapLocation(10, "bad " + SETTING + " value: " + setting);
            }
        }
        if (p == null) {
            return new AMapLocation(10, "no position set and " + AMapStubData.FILE + " unreadable");
        }
        String city = "", district = "", address = "";
        if (data != null && mOption.needAddress) {
            city = data.city;
            district = data.district;
            address = data.formatAddress(data.nearest(p));
        }
        return new AMapLocation(p.getLatitude(), p.getLongitude(), city, district, address);
    }
}
