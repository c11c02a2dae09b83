/*
 * Shows a plain RelativeLayout filled with a color given as a resource id. The id is read from the
 * "color" argument, overridden by saved state when there is any, and saved again in
 * onSaveInstanceState.
 */
package com.welravio.app.shitai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ColorFragment extends Fragment {
	private int mColorRes = -1;

	public ColorFragment() {
		super();
		// Retaining the instance keeps mColorRes across activity recreation as well.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mColorRes = getArguments().getInt("color");
		// A saved value takes precedence over the argument, so the color restored is the one last
		// saved.
		if (savedInstanceState != null) {
			mColorRes = savedInstanceState.getInt("mColorRes");
		}

		int color = getResources().getColor(mColorRes);
		RelativeLayout v = new RelativeLayout(getActivity());
		v.setBackgroundColor(color);

		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mColorRes", mColorRes);
	}
}
