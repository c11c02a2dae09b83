/*
 * Serves a list of fragments and a matching list of titles to a pager. Each fragment gets a stable
 * id, and any fragment no longer in the list is reported as removed so the pager drops it.
 */
package com.welravio.app.shitai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mListFragment;
	private Map<Object, Long> map;
	private List<String> mTitles;

	public WeatherFragmentPagerAdapter(FragmentManager fm,
			List<Fragment> listFragment, List<String> titles) {
		super(fm);
		mListFragment = listFragment;
		mTitles = titles;
		map = new HashMap<Object, Long>();
	}

	@Override
	public long getItemId(int position) {
		Fragment f = mListFragment.get(position);
		Long id = map.get(f);
		if (id == null) {
			id = Long.decode("" + f.hashCode());
			map.put(f, id);
		}
		return id;
	}

	@Override
	public Fragment getItem(int position) {
		return mListFragment.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}

	@Override
	public int getCount() {
		return mListFragment.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = mListFragment.contains(object) ? mListFragment.indexOf(object) : POSITION_NONE;
		return index;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
