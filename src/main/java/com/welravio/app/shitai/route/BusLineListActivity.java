/*
 * Shows one bus line taken from the intent. It gives the two end stations, a summary built from
 * the first and last bus times, fare and distance, and a numbered list of the line's stops.
 */
package com.welravio.app.shitai.route;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One bus line (INTENT_KEY_PARAM, a BusLineItem): its ends, first and last bus, fare and
 * length, and its stops in order.
 */
public class BusLineListActivity extends BaseActivity {

	private BusLineItem mLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so mLine is already set if the base class calls
		// initCustomActionBarView, which reads it, during that call.
		mLine = getIntent().getParcelableExtra("INTENT_KEY_PARAM");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_line_list);
		((TextView) findViewById(R.id.tv_bus_line_ends)).setText(
				mLine.getOriginatingStation() + " - " + mLine.getTerminalStation());
		((TextView) findViewById(R.id.tv_bus_line_info)).setText(getString(R.string.bus_line_info,
				time(mLine.getFirstBusTime()), time(mLine.getLastBusTime()), mLine.getBasicPrice(), mLine.getDistance() / 1000));
		List<String> stations = new ArrayList<String>();
		for (BusStationItem station : mLine.getBusStations()) {
			// The list size before adding gives 1-based numbers: the first stop reads "1. "
			// followed by its name.
			stations.add((stations.size() + 1) + ". " + station.getBusStationName());
		}
		((ListView) findViewById(R.id.lv_bus_line_stations)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stations));
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(mLine.getBusLineName());
	}

	/** "0530" as "05:30". */
	private static String time(String hhmm) {
		// A null time, or one that is not exactly four characters long such as "530", shows as
		// "-".
		return hhmm != null && hhmm.length() == 4 ? hhmm.substring(0, 2) + ":" + hhmm.substring(2) : "-";
	}
}
