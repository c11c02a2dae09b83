package com.welravio.app.shitai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.shitai.base.BaseViewGroup;

import java.util.List;

/**
 * Pager whose pages are BaseViewGroup subclasses made by reflection, one per item. A page tap
 * calls the given listener; the caller reads the pager's current item.
 */
public class MyPageAdapter<T> extends PagerAdapter {
	private Context mContext;
	private Class<? extends BaseViewGroup<T>> mClass;
	private List<T> mList;
	private View.OnClickListener mClickListener;

	public MyPageAdapter(Context context, Class<? extends BaseViewGroup<T>> c, List<T> list,
			View.OnClickListener clickListener) {
		mContext = context;
		mClass = c;
		mList = list;
		mClickListener = clickListener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseViewGroup<T> view;
		try {
			view = mClass.getConstructor(Context.class).newInstance(mContext);
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + mClass.getName(), e);
		}
		view.setParam(mList.get(position));
		view.setTag(position);
		view.updateView();
		view.setOnClickListener(mClickListener);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on notifyDataSetChanged, since the list is refilled in place.
		return POSITION_NONE;
	}
}
