/*
 * Draws one bus way on a 2D map and lists its steps. A single pass over the path's steps writes
 * the step texts and gathers the polyline vertices: the start point, every stop of every ride in
 * order, then the end point. Markers show each ride's boarding stop as well as the start and end.
 * The map view's lifecycle is forwarded from the activity.
 */
package com.welravio.app.shitai.route;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.common.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One bus way (INTENT_KEY_PARAM, a BusPath) on the map from INTENT_KEY_MAP_START to
 * INTENT_KEY_MAP_END, with its steps written out below.
 */
public class BusRouteMapActivity extends BaseActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_route_map);
		mMapView = (MapView) findViewById(R.id.map);
		// MapView must get onCreate with the saved state before getMap or any drawing; the methods
		// below pass on onResume, onPause, onSaveInstanceState and onDestroy the same way.
		mMapView.onCreate(savedInstanceState);
		LatLonPoint start = getIntent().getParcelableExtra("INTENT_KEY_MAP_START");
		LatLonPoint end = getIntent().getParcelableExtra("INTENT_KEY_MAP_END");
		BusPath path = getIntent().getParcelableExtra("INTENT_KEY_PARAM");

		List<String> steps = new ArrayList<String>();
		List<LatLng> line = new ArrayList<LatLng>();
		AMap aMap = mMapView.getMap();
		// The polyline always begins at the requested start, so line.get(0) below is that point
		// and the list is never empty.
		line.add(AMapUtil.convertToLatLng(start));
		for (BusStep step : path.getSteps()) {
			if (step.getWalk() != null) {
				// Walk distance is rounded for the text, so 345.6 gives 346. Walks add no
				// vertices, so the blue line runs straight to the first stop of the next ride.
				steps.add(getString(R.string.route_step_walk, Math.round(step.getWalk().getDistance())));
			}
			for (RouteBusLineItem ride : step.getBusLines()) {
				steps.add(getString(R.string.route_step_ride, ride.getBusLineName(),
						ride.getDepartureBusStation().getBusStationName(),
						ride.getArrivalBusStation().getBusStationName(), ride.getPassStationNum()));
				for (BusStationItem station : ride.getBusStations()) {
					line.add(AMapUtil.convertToLatLng(station.getLatLonPoint()));
				}
				// Places one azure marker per ride, at the station where it is boarded, titled
				// with that station's name.
				aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(ride.getDepartureBusStation().getLatLonPoint()))
						.title(ride.getDepartureBusStation().getBusStationName())
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
			}
		}
		line.add(AMapUtil.convertToLatLng(end));
		// Green marks the first vertex (the start) and red marks the last one, which line.add(end)
		// has just placed.
		aMap.addMarker(new MarkerOptions().position(line.get(0)).title(getString(R.string.route_start))
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		aMap.addMarker(new MarkerOptions().position(line.get(line.size() - 1)).title(getString(R.string.route_end))
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		aMap.addPolyline(new PolylineOptions().addAll(line).color(Color.BLUE).width(8));
		// Zoom level 13, centred on the start; the camera is not fitted to the whole line.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(line.get(0), 13));

		ListView listView = (ListView) findViewById(R.id.lv_route_steps);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, steps));
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.route_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
