/*
 * Shows one video as a catalogue cell. updateView writes the bound ContentItem's title and loads a
 * poster into the picture view through UIUtils.display.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.utils.UIUtils;

/**
 * Video catalogue cell: poster and title.
 */
public class ContentItemVodRecommend extends BaseViewGroup<ContentItem> {

	public ContentItemVodRecommend(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_vod_recommend, this);
	}

	public ContentItemVodRecommend(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_vod_recommend, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		setText(R.id.tv_title, mParams.getTitle());
		// The poster is the first entry of the thumbnail array. A null or zero-length array falls
		// back to the single thumbnail url, so an item that carries only one of the two fields
		// still gets a picture.
		String[] urls = mParams.getThumbUrls();
		UIUtils.display(getContext(), (ImageView) findViewById(R.id.iv_pic), urls != null && urls.length > 0 ? urls[0] : mParams.getThumbUrl(), R.drawable.content_image_test, R.drawable.content_image_test);
	}
}
