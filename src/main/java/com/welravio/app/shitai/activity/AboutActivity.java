/*
 * Shows the about screen and fills its text view with a version label built from the installed
 * app's version name.
 */
package com.welravio.app.shitai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.common.Util;

/**
 * 关于界面，显示版本号<br>
 * <p/>
 */
public class AboutActivity extends BaseConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		TextView mVersionTextView = (TextView) findViewById(R.id.id_about_author);
		// The version is read through Util each time the screen is created, so the label follows
		// the installed build.
		mVersionTextView.setText("版本：V" + Util.getAppVersionName(this));
	}
}
