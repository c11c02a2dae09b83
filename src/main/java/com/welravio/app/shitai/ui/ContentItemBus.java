/*
 * Shows one nearby bus stop as a list row. Both constructors inflate the same layout into this
 * view, and updateView copies the bound PoiItem's title, snippet and distance into three text
 * views.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.amap.api.services.core.PoiItem;

/**
 * Nearby bus stop row: stop name, the lines that stop there and the distance.
 */
public class ContentItemBus extends BaseViewGroup<PoiItem> {

	public ContentItemBus(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_bus, this);
	}

	public ContentItemBus(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_bus, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		setText(R.id.tv_title, mParams.getTitle());
		setText(R.id.tv_descript, mParams.getSnippet());
		// The distance is written as the raw number followed by the metre sign, so 250 shows as
		// 250米, with no unit conversion.
		setText(R.id.tv_distance, mParams.getDistance() + "米");
	}
}
