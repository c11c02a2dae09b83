/*
 * A PagerAdapter over a fixed list of prebuilt views. Each page adds its view to the container at
 * full size and removes it on destroy. The page object is the view itself, so isViewFromObject
 * compares identity.
 */
package com.welravio.app.shitai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class LauncherPageAdatper extends PagerAdapter {

	private List<View> mList;

	public LauncherPageAdatper(List<View> list) {

		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View frame=mList.get(position);
		container.addView(frame,mParams);
		return frame;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
