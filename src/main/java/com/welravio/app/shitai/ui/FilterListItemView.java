/*
 * Renders one filter value as a row with a title and an optional network icon, and it serves the
 * rows of both lists in the filter overlay. updateView hides each part whose text is null or
 * empty. The checked state is drawn by switching the row background between the theme color and
 * transparent.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.category.FilterValue;

public class FilterListItemView extends BaseViewGroup<FilterValue> implements
		Checkable {

	private Holder mHolder;
	private MyApplication mApplication;
	private boolean mChecked = false;

	public FilterListItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_filter_list_item,
				this);
		// The application context must be MyApplication, since its image loader feeds the icon and
		// its resources supply the checked color.
		mApplication = (MyApplication) context.getApplicationContext();
	}

	public FilterListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_filter_list_item,
				this);
		mApplication = (MyApplication) context.getApplicationContext();
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.textView1);
			mHolder.tvNum = (TextView) findViewById(R.id.textView2);
			// The count label is hidden once, when the holder is built, and is never filled.
			mHolder.tvNum.setVisibility(View.GONE);
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.imageView1);
		}

		String title = mParams.getTitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		String icon = mParams.getIcon();
		if (icon != null && !icon.equals("")) {
			mHolder.ivImage.setVisibility(View.VISIBLE);
			// NetworkImageView loads the icon through the application's shared ImageLoader.
			mHolder.ivImage.setImageUrl(icon, mApplication.getImageLoader());
		} else {
			mHolder.ivImage.setVisibility(View.GONE);
		}
	}

	private class Holder {
		NetworkImageView ivImage;
		TextView tvTitle, tvNum;
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// The background changes only on an actual state change, and this path does not touch
		// mHolder, so it works before updateView has run.
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked) {
				setBackgroundColor(mApplication.getResources().getColor(
						R.color.color_theme));
			} else {
				setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

}
