/*
 * Shows one bus line as a list row. The constructors inflate the row layout, and updateView fills
 * in the line name, the route from originating to terminal station, and the service window from
 * the bound BusLineItem.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.amap.api.services.busline.BusLineItem;

/**
 * Bus line row: line name, first and last stop, service hours.
 */
public class ContentItemBusLines extends BaseViewGroup<BusLineItem> {

	public ContentItemBusLines(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_bus_lines, this);
	}

	public ContentItemBusLines(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_bus_lines, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		setText(R.id.tv_title, mParams.getBusLineName());
		// The two stations are joined with an arrow, so origin A and terminal B give "A → B".
		setText(R.id.tv_descript, mParams.getOriginatingStation() + " → " + mParams.getTerminalStation());
		// First and last bus times are concatenated in their string forms with a dash between
		// them.
		setText(R.id.tv_time, mParams.getFirstBusTime() + " - " + mParams.getLastBusTime());
	}
}
