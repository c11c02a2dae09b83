/*
 * Shows a single string as a list row. Both constructors inflate the text layout, and updateView
 * writes the bound string into its one text view.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;

/**
 * Plain text row (report reasons and other choices).
 */
public class ContentItemText extends BaseViewGroup<String> {

	public ContentItemText(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_text, this);
	}

	public ContentItemText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_text, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		// With a null string nothing is written, and the text view keeps whatever it showed
		// before.
		if (mParams == null) {
			return;
		}
		setText(R.id.tv_text, mParams);
	}
}
