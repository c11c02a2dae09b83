/*
 * Adapts a title and an icon url to PageGridView's item model. The grid reads getItemName for the
 * cell label and hands its ImageView to setIcon, which loads the url through UIUtils.display with
 * icon_default as both drawable arguments.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.widget.ImageView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.PageGridView;

/**
 * A menu icon for PageGridView: a title and an icon loaded from a url.
 */
public class MyIconModel extends PageGridView.ItemModel {
	private Context mContext;
	private String mTitle;
	private String mIconUrl;

	public MyIconModel(Context context, String title, String iconUrl) {
		mContext = context;
		mTitle = title;
		mIconUrl = iconUrl;
	}

	@Override
	public String getItemName() {
		return mTitle;
	}

	@Override
	public void setIcon(ImageView imageView) {
		UIUtils.display(mContext, imageView, mIconUrl, R.drawable.icon_default, R.drawable.icon_default);
	}
}
