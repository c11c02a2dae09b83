/*
 * Shows a news item without pictures as a list row. updateView fills a headline, the date and a
 * click counter from the bound ContentItem.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;

/**
 * Text-only news row: title (or description), date and click count.
 */
public class ContentItemTextView extends BaseViewGroup<ContentItem> {

	public ContentItemTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_textview, this);
	}

	public ContentItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_textview, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		// A null title falls back to the description, so items that carry only a description still
		// get a headline.
		setText(R.id.tv_title, mParams.getTitle() != null ? mParams.getTitle() : mParams.getDescription());
		setText(R.id.tv_date, mParams.getDate());
		// The counter text is the click_num string resource, then a space, then the count.
		setText(R.id.tv_click, getResources().getString(R.string.click_num) + " " + mParams.getClickCount());
	}
}
