/*
 * Binds a ContentItem held in mParams to a video list cell inflated from content_item_vod_1. The
 * constructors inflate the layout into this view. updateView then looks up the child views once
 * into a Holder and sets the title, a single- or multi-episode tag with an optional episode count,
 * and the thumbnail. It reads mParams, so it should only be called once the item has been set.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.RoundNetworkImageView;

public class ContentItemVod_1 extends BaseViewGroup<ContentItem> {

	public ContentItemVod_1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_vod_1, this);
	}

	public ContentItemVod_1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_vod_1, this);
	}

	private class Holder {
		TextView tvTitle;
		RoundNetworkImageView ivImageShow;
		TextView tvNum;
		TextView tvTag;
	}

	/**
	 * Created lazily on the first updateView call, so the findViewById lookups run once per view
	 * instance even when the view is rebound to other items.
	 */
	private Holder mHolder;

	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.tv_title);
			mHolder.ivImageShow = (RoundNetworkImageView) findViewById(R.id.iv_pic);
			// The same placeholder drawable is shown while the image loads and when it fails to
			// load.
			mHolder.ivImageShow
					.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivImageShow
					.setErrorImageResId(R.drawable.content_image_test);
			mHolder.tvNum = (TextView) findViewById(R.id.tv_num);
			mHolder.tvTag = (TextView) findViewById(R.id.tv_tag);
		}
		String title = mParams.getTitle();
		// Only a null title hides the row with GONE; an empty string still leaves a visible, empty
		// row.
		if (title != null) {
			mHolder.tvTitle.setText(title);
			mHolder.tvTitle.setVisibility(View.VISIBLE);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		String contentType = mParams.getContentType();
		if (!TextUtils.isEmpty(contentType)) {
			mHolder.tvTag.setVisibility(View.VISIBLE);
			// "video" shows the single-episode tag and hides the count. "multiVideo" shows the
			// multi-episode tag and the episode description, or hides the count when that is null.
			// Any other non-empty type hides both views with INVISIBLE, so they keep their space.
			if (contentType.equals("video")) {
				mHolder.tvTag.setText("单集");
				mHolder.tvNum.setVisibility(View.GONE);
			} else if (contentType.equals("multiVideo")) {
				mHolder.tvTag.setText("多集");
				mHolder.tvNum.setVisibility(View.VISIBLE);
				if (mParams.getEpisodesDesc() != null) {
					mHolder.tvNum.setText(mParams.getEpisodesDesc());
				} else {
					mHolder.tvNum.setVisibility(View.GONE);
				}
			} else {
				mHolder.tvTag.setVisibility(View.INVISIBLE);
				mHolder.tvNum.setVisibility(View.INVISIBLE);
			}
		} else {
			mHolder.tvTag.setVisibility(View.INVISIBLE);
			mHolder.tvNum.setVisibility(View.INVISIBLE);
		}
		UIUtils.loadImage(mHolder.ivImageShow, mParams.getThumbUrls(), 0);
	}
}
