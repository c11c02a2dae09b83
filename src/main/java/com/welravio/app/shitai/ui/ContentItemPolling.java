/*
 * Shows a polling entry as a single network image built from the item's thumb URLs. On its first
 * updateView it finds the status text and the image into a Holder and sets the image's
 * placeholders.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.utils.UIUtils;

public class ContentItemPolling extends BaseViewGroup<ContentItem>{
	protected Holder mHolder;
	
	public ContentItemPolling(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_polling, this);
	}
	
	public ContentItemPolling(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_polling, this);
	}
	@Override
	public void updateView() {
		super.updateView();
		if(null == mHolder) {
			mHolder = new Holder();
			mHolder.tvStatus = (TextView)findViewById(R.id.tv_status);
			mHolder.ivPic = (NetworkImageView) findViewById(R.id.iv_pic);
			
			// Volley's NetworkImageView shows the default image while the URL loads and the error
			// image if loading fails. Here both are the same test drawable.
			mHolder.ivPic.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivPic.setErrorImageResId(R.drawable.content_image_test);
		}
		// Passes the whole thumb URL array, with 0 in the slot where the option row passes a
		// drawable id.
		UIUtils.loadImage(mHolder.ivPic, mParams.getThumbUrls(), 0);
	}
	
	class Holder {
		TextView tvStatus;
		NetworkImageView ivPic;
	}
}
