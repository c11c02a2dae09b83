package com.welravio.app.shitai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The name the tab screens use for the fragment pager; the logic is WeatherFragmentPagerAdapter's.
 */
public class MyFragmentPagerAdatper extends WeatherFragmentPagerAdapter {
	public MyFragmentPagerAdatper(FragmentManager fm, List<Fragment> listFragment, List<String> titles) {
		super(fm, listFragment, titles);
	}
}
