/*
 * Looks up coordinates for a place name asynchronously. Each getLatlon call builds a fresh
 * GeocodeSearch, registers a callback and starts the search. The callback passes the query and its
 * first address to whichever listener is set when the result arrives. Reverse geocoding results
 * are ignored.
 */
package com.welravio.app.shitai.utils;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

/**
 * Turns place names into points, one search per query. The listener gets the query with its first
 * address, or with null when nothing was found.
 */
public class GeocoderUtil {

	public interface GeoCoderUtilListener {
		void geoCodeResult(GeocodeQuery query, GeocodeAddress address);
	}

	private final Context mContext;
	private GeoCoderUtilListener mListener;

	public GeocoderUtil(Context context) {
		mContext = context;
	}

	public void setOnGeoCodeUtilListener(GeoCoderUtilListener listener) {
		mListener = listener;
	}

	public void getLatlon(final GeocodeQuery query) {
		GeocodeSearch search = new GeocodeSearch(mContext);
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				// A null result, a null list and an empty list all end as a null address. rCode is
				// not consulted, so the listener sees every failure as null.
				List<GeocodeAddress> list = result != null ? result.getGeocodeAddressList() : null;
				if (mListener != null)
					mListener.geoCodeResult(query, list == null || list.isEmpty() ? null : list.get(0));
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			}
		});
		search.getFromLocationNameAsyn(query);
	}
}
