/*
 * Specializes the reflective ContentItem list adapter for poll options. Before each bind, a row
 * that implements InterfacePollItemSetListener gets the adapter's listener; every other row is
 * bound as usual.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;

import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.interfaces.InterfacePollItemSetListener;
import com.welravio.app.shitai.interfaces.OnPollingActionListener;

import java.util.List;

/**
 * Poll option rows that take an OnPollingActionListener get the given one.
 */
public class MyPollingListAdapter extends MyListAdapter<ContentItem> {
	private OnPollingActionListener mListener;

	public MyPollingListAdapter(Context context, Class<? extends BaseViewGroup<ContentItem>> c, List<ContentItem> list,
			OnPollingActionListener listener) {
		super(context, c, list);
		mListener = listener;
	}

	@Override
	protected void bindItemView(BaseViewGroup<ContentItem> view, int position) {
		// The listener is handed over before super.bindItemView, so it is already on the row when
		// updateView redraws it.
		if (view instanceof InterfacePollItemSetListener) {
			((InterfacePollItemSetListener) view).setOnPollActionListener(mListener);
		}
		super.bindItemView(view, position);
	}
}
