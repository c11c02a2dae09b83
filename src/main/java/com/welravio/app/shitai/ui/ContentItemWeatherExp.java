/*
 * Shows one life-index entry in a row inflated from item_weather_exp_list: an icon, a name, a hint
 * and a description. setParams only stores the four values. updateView looks up the child views
 * once into a Holder and copies each stored value into its view, so it must be called after
 * setParams for new values to appear. A zero icon id or a null string skips that view, leaving
 * whatever a reused row showed before.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravio.app.shitai.R;

public class ContentItemWeatherExp extends LinearLayout {

	/**
	 * Drawable resource id; 0 means no icon and skips setImageResource.
	 */
	private int mExpIcon;
	private String mExpName;
	private String mExpHint;
	private String mExpDes;

	public void setParams(int expIcon, String expName, String expHint,
			String expDes) {
		this.mExpIcon = expIcon;
		this.mExpName = expName;
		this.mExpHint = expHint;
		this.mExpDes = expDes;
	}

	public ContentItemWeatherExp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_weather_exp_list,
				this);
	}

	public ContentItemWeatherExp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_weather_exp_list,
				this);
	}

	private class Holder {
		ImageView itemIconImageView;// 生活指数icon
		TextView itemExpNameTextView;// 生活指数name
		TextView itemExpHintTextView;// 生活指数hint
		TextView itemExpDesTextView;// 生活指数des
	}

	private Holder mHolder;

	public void updateView() {
		// The lookups run only on the first call, so later calls just rewrite the stored values.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.itemIconImageView = (ImageView) findViewById(R.id.item_weather_exp_ct_icon);
			mHolder.itemExpNameTextView = (TextView) findViewById(R.id.item_weather_exp_ct_name);
			mHolder.itemExpHintTextView = (TextView) findViewById(R.id.item_weather_exp_ct_hint);
			mHolder.itemExpDesTextView = (TextView) findViewById(R.id.item_weather_exp_ct_des);
		}

		// 设置生活指数icon
		if (mExpIcon != 0) {
			mHolder.itemIconImageView.setImageResource(mExpIcon);
		}

		// 设置生活指数name
		if (mExpName != null) {
			mHolder.itemExpNameTextView.setText(mExpName);
		}

		// 设置生活指数hint
		if (mExpHint != null) {
			mHolder.itemExpHintTextView.setText(mExpHint);
		}

		// 设置生活指数描述
		if (mExpDes != null) {
			mHolder.itemExpDesTextView.setText(mExpDes);
		}

	}

}
