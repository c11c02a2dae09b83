/*
 * Renders one grid menu entry as a title and an icon loaded from a URL, hiding either part when
 * its value is null or empty. The holder of child views is built on the first updateView, and the
 * icon is fetched through the application's getImageLoaderJson loader.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.menu.MenuItem;

public class FindMenuItemViewGrid extends BaseViewGroup<MenuItem> {

	private Holder mHolder;

	public FindMenuItemViewGrid(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.find_menu_grid_item, this);
	}

	public FindMenuItemViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.find_menu_grid_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		// The application context must be MyApplication to supply this loader.
		MyApplication application = (MyApplication) getContext().getApplicationContext();
		ImageLoader imageLoader = application.getImageLoaderJson();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.find_menu_text);
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.find_menu_image);
		} else {
			// Placeholder images are set only on binds after the first, once the holder already
			// exists; the default image is skipped when APP_TYPE is 4, while the error image is
			// set in every such bind.
			if (Constants.APP_TYPE != 4) {
				mHolder.ivImageShow.setDefaultImageResId(R.drawable.icon_default);
			}
			mHolder.ivImageShow.setErrorImageResId(R.drawable.icon_default);
		}
		String title = mParams.getTitle();
		if (title != null && !title.equals("")) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(mParams.getTitle());
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		String imageUrl = mParams.getLeftIcon();
		if (imageUrl != null && !imageUrl.equals("")) {
			mHolder.ivImageShow.setVisibility(View.VISIBLE);
			// NetworkImageView fetches the URL through the loader and shows any placeholders
			// configured on it while loading or on failure.
			mHolder.ivImageShow.setImageUrl(imageUrl, imageLoader);
		} else {
			mHolder.ivImageShow.setVisibility(View.GONE);
		}
	}

	private class Holder {
		NetworkImageView ivImageShow;
		TextView tvTitle;
	}

}
