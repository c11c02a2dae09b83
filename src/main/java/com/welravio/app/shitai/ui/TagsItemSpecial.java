/*
 * Shows a tag's title in the tags_item_special layout. The title view is cached on the first
 * updateView call, and each call redraws it from mParams.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.special.Tags;

public class TagsItemSpecial extends BaseViewGroup<Tags>{

	private Holder mHolder;
	
	public TagsItemSpecial(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tags_item_special, this);
		
	}

	public TagsItemSpecial(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tags_item_special, this);
		
	}

	@Override
	public void updateView() {
		super.updateView();
		// The view lookup runs once. Later calls reuse the cached TextView.
		if(mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView)findViewById(R.id.tv_title);
		}
		String title = mParams.getTitle();
		if(title!=null&&!"".equals(title)) {
			mHolder.tvTitle.setVisibility(VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			// INVISIBLE keeps the space the title takes in the layout, unlike GONE.
			mHolder.tvTitle.setVisibility(INVISIBLE);
		}
	}
	
	private class Holder {
		TextView tvTitle;
	}
}
