/*
 * Shows one TV or radio channel as a list row. updateView puts the bound ChannelItem's title and
 * date into text views and loads a logo through UIUtils.display, passing content_image_test for
 * both drawable arguments.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.utils.UIUtils;

/**
 * TV or radio channel row: logo, name and the date line the server sends.
 */
public class ContentItemChannel extends BaseViewGroup<ChannelItem> {

	public ContentItemChannel(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_channel, this);
	}

	public ContentItemChannel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_channel, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		setText(R.id.tv_title, mParams.getTitle());
		setText(R.id.tv_descript, mParams.getDate());
		// The first thumbnail url is used. When the thumbnail list is null or empty, the item's
		// image url is used instead, so a channel without thumbnails still requests a picture.
		String url = mParams.getThumbUrls() != null && mParams.getThumbUrls().size() > 0 ? mParams.getThumbUrls().get(0) : mParams.getImageUrl();
		UIUtils.display(getContext(), (ImageView) findViewById(R.id.iv_pic), url, R.drawable.content_image_test, R.drawable.content_image_test);
	}
}
