/*
 * Wraps one AMap location client as a shared instance that asks for a single high-accuracy fix
 * with address details. requestLocation starts the client. Its callback stores coordinates, city,
 * address and district on success, then forwards every callback, failed or null ones included, to
 * the registered listeners. The getters return the last stored fix. destroy stops the client,
 * empties the listener list and clears the static instance, so the next getInstance builds a new
 * client.
 */
package com.welravio.app.shitai.api;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GetGPS {
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient;
    public AMapLocationListener mLocationListener;
    private List<OnLocationChangedListener> mListeners;
    private static GetGPS mGetGps;

    /**
     * Stays false until a callback with error code 0 arrives; until then the coordinates read 0
     * and the city and address are empty.
     */
    private boolean mIsAlreadyPositioned = false;
    private double mLongitude = 0;
    private double mLatitude = 0;
    private String mCityName = "";
    private String mAddress = "";
    private LatLonPoint mLatLonPoint;
    private String mDistrict;

    private GetGPS(Context context) {
        Logger.d("new GetGPS");
        mListeners = new ArrayList<>();
        // A failed fix leaves the previously stored values in place.
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (null != amapLocation) {
                    if (amapLocation.getErrorCode() == 0) {
                        mLongitude = amapLocation.getLongitude();
                        mLatitude = amapLocation.getLatitude();
                        mLatLonPoint = new LatLonPoint(mLatitude, mLongitude);
                        mCityName = amapLocation.getCity();
                        mAddress = amapLocation.getAddress();
                        mDistrict = amapLocation.getDistrict();
                        mIsAlreadyPositioned = true;
                    } else {
                        Logger.d("AmapError: location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                } else {
                    Logger.d("amapLocation == null");
                }
                // Listeners are called after the fields are updated and receive the raw location,
                // so they have to handle null or an error code themselves.
                if (mListeners != null && mListeners.size() > 0) {
                    for (OnLocationChangedListener listener : mListeners) {
                        listener.onMyLocationChanged(amapLocation);
                    }
                }
            }
        };

        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice per fix.
     */
    public void addLocationChangedListener(OnLocationChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeLocationChangedListener(OnLocationChangedListener listener) {
        // Null or unregistered listeners are ignored, and one call removes one registration.
        if (listener == null) return;
        if (mListeners.contains(listener))
            mListeners.remove(listener);
    }

    /**
     * The context passed on first creation builds the client; later contexts are ignored until
     * destroy clears the instance.
     */
    public static synchronized GetGPS getInstance(Context context) {
        if (mGetGps == null) {
            mGetGps = new GetGPS(context);
        }
        return mGetGps;
    }

    /**
     * Does nothing after destroy, since the client is then null.
     */
    public void requestLocation() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    /**
     * Also clears the static instance, so holders of this object should drop it and call
     * getInstance again.
     */
    public void destroy() {
        Logger.d("GetGps destroy ...");
        if (mLocationListener != null && mLocationClient != null) {
            mLocationClient.stopLocation();
            //销毁定位客户端
            mLocationClient.onDestroy();
            if (mListeners != null && mListeners.size() != 0) {
                ListIterator<OnLocationChangedListener> it = mListeners.listIterator();
                while (it.hasNext()) {
                    it.next();
                    it.remove();
                }
            }
        }
        mLocationClient = null;
        mLocationListener = null;
        mListeners = null;
        mGetGps = null;
        Logger.d("GetGps destroy over ...");
    }

    public boolean isAlreadyPositioned() {
        return mIsAlreadyPositioned;
    }

    public double getMyLongitude() {
        return mLongitude;
    }

    public double getMyLatitude() {
        return mLatitude;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getmAddress() {
        return mAddress;
    }

    public LatLonPoint getMyLatLonPoint() {
        return mLatLonPoint;
    }

    public interface OnLocationChangedListener {
        void onMyLocationChanged(AMapLocation location);
    }

    public String getmDistrict() {
        return mDistrict;
    }
}
