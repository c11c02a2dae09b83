/*
 * Shows the settings screen by placing a SettingFragment into the layout's container on first
 * creation, and turns the custom action bar into a titled bar with a back button.
 */
package com.welravio.app.shitai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.fragment.SettingFragment;

public class SettingActivity extends BaseConfigActivity{
	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		if (savedInstanceState == null) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = new SettingFragment();
		
		// replace runs only on first creation, so after recreation the restored SettingFragment
		// is kept.
		fragmentTransaction.replace(R.id.fl_activity_setting, fragment);
		
		fragmentTransaction.commit();		
		}
		
	}
	
	@Override
	public void initCustomActionBarView () {
		super.initCustomActionBarView();
		
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText("设置");
	}
}
