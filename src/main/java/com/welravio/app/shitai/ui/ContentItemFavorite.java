/*
 * Binds one favorited content item to a reusable list row inflated from content_item_favorite.
 * Both constructors inflate that layout into the view itself. updateView reads the bound item from
 * mParams, looks up the child views into a Holder on its first run, and then shows or hides the
 * title, type tag, play icon, date line and thumbnail. Each text branch sets visibility in both
 * directions, so a recycled row does not keep the previous item's visibility.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentItemFavorite extends BaseViewGroup<ContentItem> {
	private Holder mHolder;

	public ContentItemFavorite(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_favorite, this);
	}

	public ContentItemFavorite(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_favorite, this);
	}

	public void updateView() {
		super.updateView();
		// Child lookups happen once and later binds reuse the cached views. The default and error
		// drawables are also set only here, so every later load falls back to content_image_test.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.tv_title);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.iv_pic);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
	        mHolder.ivImageShow.setErrorImageResId(R.drawable.content_image_test);
			mHolder.tvClick = (TextView) findViewById(R.id.tv_click);
			mHolder.tvTag = (TextView) findViewById(R.id.tv_tag);
			mHolder.ivPlay = findViewById(R.id.iv_play);
		}

		String title = mParams.getTitle();
		if (title != null) {
			mHolder.tvTitle.setText(title);
			mHolder.tvTitle.setVisibility(View.VISIBLE);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		
		String type = mParams.getContentType();
		if(type != null) {
			mHolder.tvTag.setVisibility(View.VISIBLE);
			mHolder.tvTag.setText(UIUtils.getTagName(type));
			// Only the types "video" and "multiVideo" show the play overlay; any other non-null
			// type keeps its tag and hides the overlay.
			if(type.equals("video") || type.equals("multiVideo")) {
				mHolder.ivPlay.setVisibility(View.VISIBLE);
			}else {
				mHolder.ivPlay.setVisibility(View.GONE);
			}
		}else{
			mHolder.tvTag.setVisibility(View.GONE);
			mHolder.ivPlay.setVisibility(View.GONE);
		}
		
		int click = mParams.getClickCount();
		// This click text goes into tvClick, the same view the date block below writes to.
		mHolder.tvClick.setText(MyApplication.getInstance().getResources().getString(R.string.click_num) + " " + click);
		
		String date = mParams.getDate();
		// When TimeUtil.strToDate parses the date, the formatted day replaces the click text; an
		// empty, null or unparseable date hides the view.
		if (date != null && !"".equals(date)) {
			mHolder.tvClick.setVisibility(View.VISIBLE);
			Date publishTime = TimeUtil.strToDate(date);
			if (publishTime != null) {
				// The yyyy-MM-dd pattern keeps only year, month and day, so any time of day in the
				// parsed value is dropped.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
				mHolder.tvClick.setText(df.format(publishTime));
			}else{
				mHolder.tvClick.setVisibility(View.GONE);
			}
		} else {
			mHolder.tvClick.setVisibility(View.GONE);
		}

		UIUtils.loadImage(mHolder.ivImageShow, mParams.getThumbUrls(), 0);
	}

	/**
	 * Holds the row's child views after the first updateView, so later binds skip findViewById.
	 */
	private class Holder {
		public NetworkImageView ivImageShow;
		public TextView tvTitle;
		public TextView tvTag;
		public TextView tvClick;
		public View ivPlay;

	}
}
