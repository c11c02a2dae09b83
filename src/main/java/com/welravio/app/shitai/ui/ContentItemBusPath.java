/*
 * Shows one bus transfer plan as a list row. updateView walks the plan's steps in order and chains
 * the name of every bus line into the title. Below the title it writes total minutes, kilometres
 * and walking metres: 1500 seconds, 12300 metres and 400.6 walking metres give "25分钟 | 12.3公里 |
 * 步行400米".
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;

/**
 * Bus transfer plan row: the lines taken in order, then time, distance and walking.
 */
public class ContentItemBusPath extends BaseViewGroup<BusPath> {

	public ContentItemBusPath(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_bus_path, this);
	}

	public ContentItemBusPath(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_bus_path, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		StringBuilder lines = new StringBuilder();
		if (mParams.getSteps() != null) {
			for (BusStep step : mParams.getSteps()) {
				if (step.getBusLines() == null) {
					continue;
				}
				for (BusLineItem line : step.getBusLines()) {
					if (lines.length() > 0) {
						lines.append(" → ");
					}
					lines.append(line.getBusLineName());
				}
			}
		}
		((TextView) findViewById(R.id.tv_title)).setText(lines);
		((TextView) findViewById(R.id.tv_descript)).setText(String.format("%d分钟 | %.1f公里 | 步行%d米",
				mParams.getDuration() / 60, mParams.getDistance() / 1000f, (int) mParams.getWalkDistance()));
	}
}
