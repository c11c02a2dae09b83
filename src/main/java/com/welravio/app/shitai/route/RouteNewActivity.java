/*
 * Searches AMap bus routes between two points and lists the ways found. onCreate checks that both
 * intent extras are LatLonPoints, logs a click event and calls search. search shows the
 * straight-line distance, sets the loading view and starts an asynchronous bus query in the
 * current city. The answer arrives in onBusRouteSearched, which refills mPaths, the same list the
 * adapter shows. A tapped row opens BusRouteMapActivity with the stored start, end and chosen way.
 */
package com.welravio.app.shitai.route;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.GetGPS;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.common.AMapUtil;
import com.welravio.app.shitai.ui.ContentItemBusPath;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus routes from INTENT_KEY_MAP_START to INTENT_KEY_MAP_END (LatLonPoint extras) in the
 * current city: the straight-line distance, then the ways found, fastest first; a way opens on
 * the map (BusRouteMapActivity).
 */
public class RouteNewActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

	protected LoadingView mLoadingView;
	private TextView mTvDistance;
	private LatLonPoint mStart, mEnd;
	/**
	 * Owned by the activity and shared with mAdapter; change it only together with a call to
	 * notifyDataSetChanged.
	 */
	private final List<BusPath> mPaths = new ArrayList<BusPath>();
	private MyListAdapter<BusPath> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_new);
		mLoadingView = (LoadingView) findViewById(R.id.loading_view);
		mTvDistance = (TextView) findViewById(R.id.tv_route_distance);
		ListView listView = (ListView) findViewById(R.id.lv_route);
		mAdapter = new MyListAdapter<BusPath>(this, ContentItemBusPath.class, mPaths);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RouteNewActivity.this, BusRouteMapActivity.class);
				intent.putExtra("INTENT_KEY_MAP_START", mStart);
				intent.putExtra("INTENT_KEY_MAP_END", mEnd);
				// mStart and mEnd are set only by search, and rows exist only after a search has
				// run, so both are present here.
				intent.putExtra("INTENT_KEY_PARAM", (Parcelable) mPaths.get(position));
				startActivity(intent);
			}
		});
		Parcelable start = getIntent().getParcelableExtra("INTENT_KEY_MAP_START");
		Parcelable end = getIntent().getParcelableExtra("INTENT_KEY_MAP_END");
		// If either extra is missing or of another type, no search runs and the list stays empty.
		if (start instanceof LatLonPoint && end instanceof LatLonPoint) {
			BuryUtils.buryPoint(this, getIntent().getStringExtra("page"), getIntent().getStringExtra("pagetTitle"),
					getIntent().getStringExtra("tabTitle"), "点击", "路线");
			search((LatLonPoint) start, (LatLonPoint) end);
		}
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.route_title);
	}

	protected void search(LatLonPoint start, LatLonPoint end) {
		mStart = start;
		mEnd = end;
		float metres = AMapUtils.calculateLineDistance(AMapUtil.convertToLatLng(start), AMapUtil.convertToLatLng(end));
		// The line distance is rounded to whole metres before formatting, so 1234.6 gives 1235.
		mTvDistance.setText(getString(R.string.route_distance, Math.round(metres)));
		mLoadingView.setStatus(1);
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(start, end), 0,
				GetGPS.getInstance(this).getCityName(), 0));
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// The search answer comes back asynchronously and may arrive after the activity is gone;
		// in that case the views are not touched.
		if (isActivityDestroyed()) {
			return;
		}
		// Any result code other than 1000 sets loading status 3 and leaves the earlier list as it
		// was.
		if (rCode != 1000) {
			mLoadingView.setStatus(3);
			return;
		}
		mPaths.clear();
		// A null result or a null path list counts as no ways: the list is cleared and status 2 is
		// shown.
		if (result != null && result.getPaths() != null) {
			mPaths.addAll(result.getPaths());
		}
		mAdapter.notifyDataSetChanged();
		mLoadingView.setStatus(mPaths.isEmpty() ? 2 : 0);
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}
}
