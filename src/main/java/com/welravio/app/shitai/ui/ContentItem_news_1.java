/*
 * Binds a ContentItem to a text-and-image list cell inflated from content_item_news_1. The cell
 * shows a title that falls back to the description, a yyyy-MM-dd date, a click count, a thumbnail,
 * and a play icon for video items. updateView builds the Holder of child views once. Each call
 * then refreshes the title, date, click count, image and play icon from mParams, setting
 * visibility on every path so a reused cell does not keep the previous item's state.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

/**
 * 
 * @Description: 资讯列表图文item
 * 
 */
public class ContentItem_news_1 extends BaseViewGroup<ContentItem> {

	private class Holder {
		TextView tvTitle;
		TextView tvDate;
		TextView tvClick;
		ImageView ivImagePlayIcon;
		NetworkImageView ivImageShow;
		View imageView;
	}

	/**
	 * Filled on the first updateView call so findViewById runs once per view instance.
	 */
	private Holder mHolder;

	public ContentItem_news_1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_news_1, this);
	}

	public ContentItem_news_1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_news_1, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_list_title_tv);
			mHolder.tvClick = (TextView) findViewById(R.id.content_imageandtext_list_click);
			mHolder.tvDate = (TextView) findViewById(R.id.content_imageandtext_list_date);
			mHolder.imageView = findViewById(R.id.content_imageandtext_list_image);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_list_image_iv);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivImageShow.setErrorImageResId(R.drawable.content_image_test);
			mHolder.ivImagePlayIcon = (ImageView) findViewById(R.id.contrent_iamgeandtext_list_icon_play);
		}
		String title = mParams.getTitle();
		// A null or empty title falls back to the description. The row is hidden with INVISIBLE,
		// keeping its space, only when that fallback is null too; an empty description still shows
		// an empty row.
		if (TextUtils.isEmpty(title)) {

			title = mParams.getDescription();
		}
		if (title != null) {
			// The size comes from UIUtils.getTextSize applied to the item's titleSize, and is set
			// on every bind because cells are reused.
			mHolder.tvTitle.setTextSize(UIUtils.getTextSize(mParams.getTitleSize()));
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.INVISIBLE);
		}

		String date = mParams.getDate();
		if (date == null || "".equals(date)) {
			mHolder.tvDate.setVisibility(View.GONE);
		} else {
			mHolder.tvDate.setVisibility(View.VISIBLE);
			// A date strToDate cannot parse hides the date row instead of showing the raw string.
			Date d = TimeUtil.strToDate(date);
			if (d != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
						Locale.CHINESE);
				mHolder.tvDate.setText(sdf.format(d));
			} else {
				mHolder.tvDate.setVisibility(View.GONE);
			}
		}

		int clickNum = mParams.getClickCount();
		// The click count is shown on every item, even when it is 0.
		mHolder.tvClick.setVisibility(View.VISIBLE);
		// The label is the click_num string resource, a space, then the count; a click count of 12
		// appends " 12".
		mHolder.tvClick.setText(MyApplication
				.getInstance().getResources()
				.getString(R.string.click_num)
				+ " " + clickNum);

		UIUtils.loadImage(mHolder.ivImageShow, mParams.getThumbUrls(), 0);

		String contentType = mParams.getContentType();
		// Only contentType "video" shows the play icon; null, empty or any other type hides it
		// with GONE.
		if (TextUtils.isEmpty(contentType)) {
			mHolder.ivImagePlayIcon.setVisibility(View.GONE);
		} else {
			if (contentType.equals("video")) {
				mHolder.ivImagePlayIcon.setVisibility(View.VISIBLE);
			} else {
				mHolder.ivImagePlayIcon.setVisibility(View.GONE);
			}
		}

	}
}
