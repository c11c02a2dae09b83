/*
 * Uses ContentItemPostView's layout and binding unchanged and differs only by returning
 * "paikervideo" from getDownloadCagegory.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView item：
 * 拍客小视频和照片 使用
 */
public class ContentItemPaikeView extends ContentItemPostView {

	public ContentItemPaikeView(Context context) {
		super(context);
	}

	public ContentItemPaikeView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void updateView() {
		super.updateView();
	}

	@Override
	public String getDownloadCagegory() {
		return "paikervideo";
	}
}
