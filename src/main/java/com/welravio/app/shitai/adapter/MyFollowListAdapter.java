/*
 * Hands a shared OnFollowActionListener to each follow row that implements
 * InterfaceFollowItemSetListener before the base adapter binds it; other rows are bound unchanged.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;

import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.interfaces.InterfaceFollowItemSetListener;
import com.welravio.app.shitai.interfaces.OnFollowActionListener;

import java.util.List;

/**
 * Comment rows that take an OnFollowActionListener get the given one.
 */
public class MyFollowListAdapter extends MyListAdapter<FollowItem> {
	private OnFollowActionListener mListener;

	public MyFollowListAdapter(Context context, Class<? extends BaseViewGroup<FollowItem>> c, List<FollowItem> list,
			OnFollowActionListener listener) {
		super(context, c, list);
		mListener = listener;
	}

	@Override
	protected void bindItemView(BaseViewGroup<FollowItem> view, int position) {
		// The listener is set before super.bindItemView, so it is in place when the row is filled.
		if (view instanceof InterfaceFollowItemSetListener) {
			((InterfaceFollowItemSetListener) view).setOnFollowActionListener(mListener);
		}
		super.bindItemView(view, position);
	}
}
