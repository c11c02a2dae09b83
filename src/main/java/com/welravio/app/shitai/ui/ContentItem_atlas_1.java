/*
 * Binds a ContentItem to a cell inflated from content_item_atlas_1 showing a title, a date and one
 * network image. updateView caches the child views in a Holder on first use and reads the item in
 * mParams. It loads the image through the application's shared Volley ImageLoader and reformats
 * the date with TimeUtil. Empty titles and dates hide their rows with GONE.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.TimeUtil;

import java.util.Date;

public class ContentItem_atlas_1 extends BaseViewGroup<ContentItem> {

	class Holder {
		TextView tvTitle;
		TextView tvDate;
		NetworkImageView ivPic;
	}

	protected Holder mHolder;

	public ContentItem_atlas_1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_atlas_1,
				this);
	}

	public ContentItem_atlas_1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_atlas_1,
				this);
	}

	@Override
	public void updateView() {
		super.updateView();
		// The cast requires the application context to be a MyApplication instance, or it throws
		// ClassCastException.
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.tv_title);
			mHolder.tvDate = (TextView) findViewById(R.id.tv_date);
			mHolder.ivPic = (NetworkImageView) findViewById(R.id.iv_content_item_diagram_pic);
			mHolder.ivPic.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivPic.setErrorImageResId(R.drawable.content_image_test);
		}
		String title = mParams.getTitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		// titlethumbUrl wins when non-empty. Otherwise the first thumbnail is used if the array is
		// non-null and non-empty and that entry is non-empty, else the URL stays "". For example,
		// an empty titlethumbUrl with thumbUrls {"u1","u2"} picks "u1".
		String url = "";
		if(!TextUtils.isEmpty(mParams.getTitlethumbUrl())){
			url = mParams.getTitlethumbUrl();
		}else if(mParams.getThumbUrls()!=null&&mParams.getThumbUrls().length>0 && !TextUtils.isEmpty(mParams.getThumbUrls()[0])){
			url = mParams.getThumbUrls()[0];
		}
		mHolder.ivPic.setImageUrl(url, imageLoader);
		String date = mParams.getDate();
		if (date != null && !"".equals(date)) {
			mHolder.tvDate.setVisibility(View.VISIBLE);
			// A date strToDate can parse is rewritten by getStandardDate from its millisecond
			// time; an unparseable one is shown as the raw string.
			Date d = TimeUtil.strToDate(date);
			if (d != null) {
				date = TimeUtil.getStandardDate(d.getTime());
				mHolder.tvDate.setText(date);
			} else {
				mHolder.tvDate.setText(date);
			}
		} else {
			mHolder.tvDate.setVisibility(View.GONE);
		}
	}

}
