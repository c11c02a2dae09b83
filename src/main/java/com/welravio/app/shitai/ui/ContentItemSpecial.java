package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welravio.app.shitai.adapter.ContentItemIndexSpecial;

/**
 * The "spotlight" row of news lists: the same row as the home page's special item.
 */
public class ContentItemSpecial extends ContentItemIndexSpecial {

	public ContentItemSpecial(Context context) {
		super(context);
	}

	public ContentItemSpecial(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
