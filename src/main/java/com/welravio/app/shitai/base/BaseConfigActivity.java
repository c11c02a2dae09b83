/*
 * Activity base that creates a ConfigHelp in onCreate and hands it each lifecycle step, the saved
 * state and every startActivityForResult call, always before calling the superclass. The helper's
 * load-complete callback is turned into the overridable onConfigLoadComplete hook.
 */
package com.welravio.app.shitai.base;

import android.content.Intent;
import android.os.Bundle;

import com.welravio.app.shitai.api.ConfigHelp;

public class BaseConfigActivity extends BaseActivity {
	private ConfigHelp mConfigHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfigHelp = new ConfigHelp(this);
		mConfigHelp.setConfigLoadListener(new ConfigHelp.ConfigLoadListener() {
			@Override
			public void onConfigLoadComplete() {
				BaseConfigActivity.this.onConfigLoadComplete();
			}
		});
		mConfigHelp.onCreate(savedInstanceState);
	}
	
	protected void onStart() {
		mConfigHelp.onStart();
		super.onStart();
	}

	protected void onRestart() {
		mConfigHelp.onRestart();
		super.onRestart();
	}

	protected void onStop() {
		mConfigHelp.onStop();
		super.onStop();
	}
	
	protected void onDestroy() {
		mConfigHelp.onDestroy();
		super.onDestroy();
	}

	protected void onSaveInstanceState(Bundle outState) {
		mConfigHelp.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	
	protected void onUserLeaveHint() {
		mConfigHelp.onUserLeaveHint();
		super.onUserLeaveHint();
	}
	
	public void startActivityForResult(Intent intent, int requestCode) {
		// The helper is marked before the launch, so the mark is already set when this activity's
		// onStop reaches it.
		mConfigHelp.setIsNewFlag();
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Empty hook; subclasses override it to react once the helper reports its configuration
	 * loaded.
	 */
	public void onConfigLoadComplete() {

	}
}
