/*
 * Shows one search result as a list row, filling a title, a tag and a date from the bound
 * ContentItem each time updateView runs.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.utils.UIUtils;

/**
 * Search result row: title, kind and date.
 */
public class ContentItemSearch extends BaseViewGroup<ContentItem> {

	public ContentItemSearch(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_search, this);
	}

	public ContentItemSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_search, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		setText(R.id.tv_title, mParams.getTitle());
		// When a show type is set, the tag is that type mapped to a display name by
		// UIUtils.getTagName. The category name is used only when the show type is null.
		setText(R.id.tv_tag, mParams.getShowType() != null ? UIUtils.getTagName(mParams.getShowType()) : mParams.getCategoryName());
		setText(R.id.tv_date, mParams.getDate());
	}
}
