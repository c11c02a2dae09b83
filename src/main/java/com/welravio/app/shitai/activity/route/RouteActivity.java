/*
 * Turns two place names into coordinates and plans the route between them. onCreate builds both
 * queries for the current city and starts only the start lookup. geoCodeResult tells the answers
 * apart by query identity: it stores the start point, starts the end lookup, and hands both points
 * to search once the end answers. A failed lookup stops the chain with a toast naming which point
 * was not found.
 */
package com.welravio.app.shitai.activity.route;

import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.route.RouteNewActivity;
import com.welravio.app.shitai.utils.GeocoderUtil;
import com.welravio.app.shitai.utils.ToastUtil;

/**
 * Route planning between two place names (INTENT_KEY_MAP_START and INTENT_KEY_MAP_END): both are
 * looked up in the current city, one after the other, then planned as RouteNewActivity does.
 */
public class RouteActivity extends RouteNewActivity implements GeocoderUtil.GeoCoderUtilListener {

	private GeocoderUtil mGeocoder;
	private GeocodeQuery mQueryStart, mQueryEnd;
	private LatLonPoint mStartPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String city = GetGPS.getInstance(this).getCityName();
		mQueryStart = new GeocodeQuery(getIntent().getStringExtra("INTENT_KEY_MAP_START"), city);
		mQueryEnd = new GeocodeQuery(getIntent().getStringExtra("INTENT_KEY_MAP_END"), city);
		mGeocoder = new GeocoderUtil(this);
		mGeocoder.setOnGeoCodeUtilListener(this);
		mLoadingView.setStatus(1);
		mGeocoder.getLatlon(mQueryStart);
	}

	@Override
	public void geoCodeResult(GeocodeQuery query, GeocodeAddress address) {
		// Lookups answer asynchronously and may arrive after the screen is closed.
		if (isActivityDestroyed()) {
			return;
		}
		if (address == null) {
			mLoadingView.setStatus(2);
			ToastUtil.showToast(this, query == mQueryStart ? R.string.bus_not_find_start_point
					: R.string.bus_not_find_end_point, R.drawable.ic_toast_sad);
		} else if (query == mQueryStart) {
			mStartPoint = address.getLatLonPoint();
			mGeocoder.getLatlon(mQueryEnd);
		} else {
			search(mStartPoint, address.getLatLonPoint());
		}
	}
}
