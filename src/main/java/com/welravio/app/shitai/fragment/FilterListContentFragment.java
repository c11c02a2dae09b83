/*
 * List content screen whose page requests to DataProviderFilterContent carry the FilterView's JSON
 * value and the device's coordinates. If GetGPS has no position yet, a one-shot listener reloads
 * everything when the first fix arrives. Coordinates come from preferences until then, and each
 * fresh fix is stored there. Filter changes with a non-empty JSON value reload all data.
 */
package com.welravio.app.shitai.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.bean.category.FilterItem;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.model.DataProviderFilterContent;
import com.welravio.app.shitai.ui.FilterView;
import com.welravio.app.shitai.utils.ToastUtil;

public class FilterListContentFragment extends ListContentFragment implements
		FilterView.OnFilterValueChangedListener {
	private FilterView mFiterView;
	private String mCurJsonValue;
	private GetGPS.OnLocationChangedListener mListener;
	private String mMyLat;
	private String mMyLon;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_filterlist, null);
		mFiterView = (FilterView) view
				.findViewById(R.id.id_content_fragment_filterlist_filterview);

		// When Constants.APP_TYPE is 3, the filter bar and the view with id textView1 are hidden.
		if (Constants.APP_TYPE == 3) {
			mFiterView.setVisibility(View.GONE);
			view.findViewById(R.id.textView1).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// create filterview ,if any
		FilterItem[] items = mParams.getFilters();
		if (items != null && items.length > 0) {
			mFiterView.addFilterViews(items);
			mFiterView.setOnFilterValueChangedListener(this);
			// Captured up front so the first load already carries the initial filter values.
			mCurJsonValue = mFiterView.getJsonValue();
		}
		
		final GetGPS gps = GetGPS.getInstance(getActivity());
		// 定位
		if(!gps.isAlreadyPositioned()){
			ToastUtil.showToast(mActivity, R.string.positioning,
					R.drawable.ic_toast_happy);
			// Removes itself on its first callback, whether or not that fix succeeded, then
			// reloads so updateLoaction can read the new position.
			mListener=new GetGPS.OnLocationChangedListener() {
				
				@Override
				public void onMyLocationChanged(AMapLocation location) {
					gps.removeLocationChangedListener(mListener);
					mListener=null;
					forceUpdateAll();
				}
			};
			gps.addLocationChangedListener(mListener);
		}
		// The superclass runs last, after the filter JSON and listener are in place.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops a listener still waiting for a fix, so no reload runs against a destroyed view.
		if (mListener != null) {
			GetGPS.getInstance(getActivity()).removeLocationChangedListener(mListener);
			mListener = null;
		}
		mFiterView = null;
	}

	public boolean onBackKeyDown() {
		if (mFiterView == null) {
			return false;
		}
		// Returns true only when it closed an open value list.
		if (mFiterView.isFilterValueViewShow()) {
			mFiterView.hideListShow();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onFilterValueChanged(String jsonValue) {
		mCurJsonValue = jsonValue;
		// An empty value is still stored but triggers no reload.
		if (!TextUtils.isEmpty(mCurJsonValue)) {
			forceUpdateAll();
		}
	}
	/**
	 * Before any fix, the last stored strings are used; after a fix, the coordinates are turned
	 * into strings by concatenation and written back, so the next run without a fix reuses them.
	 */
	private void updateLoaction() {
		PreferenceUtil pUtil = PreferenceUtil.getInstance(getActivity());
		GetGPS gps = GetGPS.getInstance(getActivity());
		if(!gps.isAlreadyPositioned()){
			mMyLat=pUtil.getString("preference_gps_lat");
			mMyLon=pUtil.getString("preference_gps_lon");
		}else{
			mMyLat=gps.getMyLatitude()+"";
			mMyLon=gps.getMyLongitude()+"";
			pUtil.setString("preference_gps_lat", mMyLat);
			pUtil.setString("preference_gps_lon", mMyLon);
		}
	}
	@Override
	public void getAllData(boolean allowCache) {
		updateLoaction();
		// Location is refreshed even when mParams is null, but no request is sent then.
		if (mParams == null) {
			return;
		}
		DataProviderFilterContent.getInstance().getContent(mQueue,
				getAllListener(), mParams, 0,
				allowCache,mMyLat,mMyLon, mCurJsonValue);
	}

	@Override
	public void getMoreData() {
		updateLoaction();
		// The flag blocks a second load-more while one is marked in progress; the request asks for
		// page mCurPage + 1 and never allows cache.
		if (!isGetingMoreFlag) {
			isGetingMoreFlag = true;
			DataProviderFilterContent.getInstance().getContent(mQueue,
					getMoreListener(), mParams, mCurPage + 1, false,mMyLat,mMyLon,
					mCurJsonValue);
		}
	}

}
