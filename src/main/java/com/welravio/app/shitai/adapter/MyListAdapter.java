package com.welravio.app.shitai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welravio.app.shitai.base.BaseViewGroup;

import java.util.List;

/**
 * ListView/GridView adapter whose rows are BaseViewGroup subclasses made by reflection (a public
 * constructor taking only a Context). Each bind sets the item, the position as the row's tag, and
 * redraws the row.
 */
public class MyListAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected Context mContext;
	private Class<? extends BaseViewGroup<T>> mClass;

	public MyListAdapter(Context context, Class<? extends BaseViewGroup<T>> c, List<T> list) {
		mContext = context;
		// The caller's list is kept, so its later changes show after notifyDataSetChanged.
		mList = list;
		mClass = c;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewGroup<T> view = mClass.isInstance(convertView) ? mClass.cast(convertView) : newItemView();
		bindItemView(view, position);
		return view;
	}

	protected BaseViewGroup<T> newItemView() {
		try {
			return mClass.getConstructor(Context.class).newInstance(mContext);
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + mClass.getName(), e);
		}
	}

	protected void bindItemView(BaseViewGroup<T> view, int position) {
		view.setParam(mList.get(position));
		// Rows read their position back from the tag.
		view.setTag(position);
		view.updateView();
	}
}
