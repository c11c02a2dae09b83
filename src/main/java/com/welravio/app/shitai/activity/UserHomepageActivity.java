/*
 * Shows the signed-in member's account as the app has stored it in PreferenceUtil, and opens
 * ModifyActivity to edit it. onCreate wires the edit button to this activity's onClick and fills
 * the views once through showUser, so the values are not reloaded later. When ModifyActivity
 * answers RESULT_OK for request 1, this screen passes RESULT_OK on to its own caller and closes.
 */
package com.welravio.app.shitai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.ModifyActivity;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

/**
 * The signed-in member's own page, opened from their head on their personal center: what the
 * app keeps of the account, and the way to edit it. An edit answers RESULT_OK, so the personal
 * center, now out of date, closes.
 */
public class UserHomepageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homepage);
		findViewById(R.id.user_homepage_edit).setOnClickListener(this);
		showUser();
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.user_homepage_title);
	}

	/**
	 * Every value comes from the member keys that sign-in stores, such as preference_user_name and
	 * preference_users_credit. The credit is an int and goes through String.valueOf because
	 * setText with a bare int would be read as a resource id.
	 */
	private void showUser() {
		PreferenceUtil pref = PreferenceUtil.getInstance(this);
		CircleNetworkImageView head = (CircleNetworkImageView) findViewById(R.id.user_homepage_head);
		// The default and error images are set before loading, so an empty or failing url still
		// shows the standard head.
		head.setDefaultImageResId(R.drawable.icon_user_comment_head);
		head.setErrorImageResId(R.drawable.icon_user_comment_head);
		UIUtils.loadImage(head, pref.getString("preference_users_face_url"));
		((TextView) findViewById(R.id.user_homepage_name)).setText(pref.getString("preference_user_name"));
		((TextView) findViewById(R.id.user_homepage_phone)).setText(pref.getString("preference_users_phone"));
		((TextView) findViewById(R.id.user_homepage_email)).setText(pref.getString("preference_users_email"));
		((TextView) findViewById(R.id.user_homepage_signature)).setText(pref.getString("preference_users_signature"));
		((TextView) findViewById(R.id.user_homepage_credit)).setText(String.valueOf(pref.getInt("preference_users_credit")));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_homepage_edit) {
			startActivityForResult(new Intent(this, ModifyActivity.class), 1);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other answer, including a cancelled edit, leaves this screen open with what it
		// already shows.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
