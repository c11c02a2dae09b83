/*
 * Shows one day of a weather forecast in a row inflated from item_weather_list. Callers pass the
 * values through setParams and then call updateView. setParams only stores them and changes
 * nothing on screen. updateView looks up the child views once and copies each value into its view.
 * A null string or a zero icon id skips that view, so a reused row keeps its earlier content
 * there.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravio.app.shitai.R;

public class ContentItemWeather extends LinearLayout {

	private String mDate;
	/**
	 * Drawable resource id; 0 means no icon and skips setImageResource.
	 */
	private int mWeatherIcon;
	private String mTemp;
	private String mDesc;
	private String mWind;

	public void setParams(String date, int weatherIcon, String temp,
			String desc, String wind) {
		this.mDate = date;
		this.mWeatherIcon = weatherIcon;
		this.mTemp = temp;
		this.mDesc = desc;
		this.mWind = wind;
	}

	public ContentItemWeather(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_weather_list, this);
	}

	public ContentItemWeather(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_weather_list, this);
	}

	private class Holder {
		TextView itemDaTextView;// 日期
		ImageView itemIconImageView;// 天气icon
		TextView itemTempTextView1;
		TextView itemTempTextView2;
		TextView itemDescTextView;// 天气描述
		TextView itemWindTextView;// 风力
	}

	private Holder mHolder;

	/**
	 * Needs the layout inflated by a constructor, since every child comes from findViewById on
	 * this group.
	 */
	public void updateView() {
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.itemDaTextView = (TextView) findViewById(R.id.item_weather_list_data);
			mHolder.itemIconImageView = (ImageView) findViewById(R.id.item_weather_list_icon);
			mHolder.itemTempTextView1 = (TextView) findViewById(R.id.item_weather_list_temp1);
			mHolder.itemTempTextView2 = (TextView) findViewById(R.id.item_weather_list_temp2);
			mHolder.itemDescTextView = (TextView) findViewById(R.id.item_weather_list_desc);
			mHolder.itemWindTextView = (TextView) findViewById(R.id.item_weather_list_wind);
		}

		// 设置日期
		if (mDate != null) {
			mHolder.itemDaTextView.setText(mDate);
		}

		// 设置天气icon
		if (mWeatherIcon != 0) {
			mHolder.itemIconImageView.setImageResource(mWeatherIcon);
		}

		// 设置气温
		if (mTemp != null) {
			// mTemp is expected as two parts joined by "~", for example "12~20" puts "12" and "20"
			// into the two temperature views. A single value leaves the second view empty.
			String[] tempArray = mTemp.split("~");
			mHolder.itemTempTextView1.setText(tempArray[0]);
			mHolder.itemTempTextView2.setText(tempArray.length > 1 ? tempArray[1] : "");
		}

		// 设置描述，字符间插入换行以竖排显示
		if (mDesc != null) {
			char[] oldStr = mDesc.toCharArray();
			// Each character is followed by a newline except the last, so n characters need 2n-1
			// slots. Math.max keeps an empty description at length 0 instead of -1, which yields
			// empty text.
			int newStrLength = Math.max(0, (oldStr.length * 2) - 1);
			char[] newStr = new char[newStrLength];
			int j = 0;
			for (int i = 0; i < oldStr.length; i++) {
				newStr[j] = oldStr[i];
				// Leaves out the newline after the last character; "abc" fills five slots as a,
				// newline, b, newline, c.
				if ((j + 1) < newStrLength) {
					newStr[j + 1] = '\n';
				}
				j = j + 2;
			}
			mHolder.itemDescTextView.setText(new String(newStr));

		}

		// 设置风力
		if (mWind != null) {
			mHolder.itemWindTextView.setText(mWind);
		}
	}

}
