package com.welravio.app.shitai.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welravio.app.shitai.request.API;

/**
 * Base of the app's fragments: the host activity, an API instance, and whether the view is gone.
 */
public class BaseFragment extends Fragment {
	protected Activity mActivity;
	protected API mAPI;
	// True until a view is created and again from onDestroyView, so late network answers are skipped.
	private boolean mViewDestroyed = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAPI = new API();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewDestroyed = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mViewDestroyed = true;
	}

	public boolean isViewDestroyed() {
		return mViewDestroyed;
	}
}
