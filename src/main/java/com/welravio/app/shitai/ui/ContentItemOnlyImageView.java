/*
 * Shows one image whose URL is the bound String itself, inside a view made clickable at
 * construction. The first updateView looks up the title, follow-count and image views into a
 * Holder. Each call then hides the title and follow views and loads the image through the
 * application's Volley ImageLoader. A null or empty string hides the image entirely.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;

/**
 * ListView item：图片
 */
public class ContentItemOnlyImageView extends BaseViewGroup<String> {
	
	private Holder mHolder;

	public ContentItemOnlyImageView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_only_image, this);

		// Clickable, so the view itself takes touch events and can report clicks.
		setClickable(true);
	}

	public ContentItemOnlyImageView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.content_item_only_image, this);

		setClickable(true);
	}


	@Override
	public void updateView() {
		
		super.updateView();
		ImageLoader loader = ((MyApplication) (getContext()
				.getApplicationContext())).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_image_list_item_title);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_image_list_item_follow);
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_image_list_item_image);
			mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
		}
			// Title and follow views from the shared layout are hidden on every bind; this view
			// never fills them.
			mHolder.tvFollow.setVisibility(View.GONE);
			mHolder.tvTitle.setVisibility(View.GONE);
			// The bound parameter is itself the image URL.
			String image = mParams;
			if (image != null && !image.equals("")) {
					mHolder.ivImage.setVisibility(View.VISIBLE);
					mHolder.ivImage.setImageUrl(image, loader);
				} else {
				// With no URL the image is hidden with GONE rather than set to a placeholder.
				mHolder.ivImage.setVisibility(View.GONE);
			}

	}

	private class Holder {
		TextView tvTitle;
		/**
		 * 本条目的跟帖量
		 */
		TextView tvFollow;
		/**
		 * 本条目的主图
		 */
		NetworkImageView ivImage;
	}

}
