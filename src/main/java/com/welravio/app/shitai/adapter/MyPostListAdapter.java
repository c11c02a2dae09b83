/*
 * Specializes the reflective ContentItem list adapter for posts. Before each bind, a row that
 * implements InterfacePostItemSetListener gets the adapter's listener; other rows are bound
 * unchanged.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;

import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.interfaces.InterfacePostItemSetListener;
import com.welravio.app.shitai.interfaces.OnPostActionListener;

import java.util.List;

/**
 * Post rows that take an OnPostActionListener get the given one.
 */
public class MyPostListAdapter extends MyListAdapter<ContentItem> {
	private OnPostActionListener mListener;

	public MyPostListAdapter(Context context, Class<? extends BaseViewGroup<ContentItem>> c, List<ContentItem> list,
			OnPostActionListener listener) {
		super(context, c, list);
		mListener = listener;
	}

	@Override
	protected void bindItemView(BaseViewGroup<ContentItem> view, int position) {
		// This runs before super.bindItemView, so the listener is set before the row's updateView
		// redraws it.
		if (view instanceof InterfacePostItemSetListener) {
			((InterfacePostItemSetListener) view).setOnPostActionListener(mListener);
		}
		super.bindItemView(view, position);
	}
}
