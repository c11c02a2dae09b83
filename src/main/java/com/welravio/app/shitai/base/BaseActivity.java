/*
 * Base screen for the app: it wraps each layout under a shared custom action bar and makes this
 * activity the click listener for the bar's buttons. onCreate creates an API object, and resume
 * and pause report page start and end to Umeng analytics. A flag records whether the activity is
 * destroyed, and the credit callback shows a toast. Subclasses override onClick for the other bar
 * buttons and call super so the back icon still closes the screen.
 */
package com.welravio.app.shitai.base;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.CreditManager;
import com.welravio.app.shitai.request.API;
import com.welravio.app.shitai.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, CreditManager.CreditAnimListener {

	protected ImageView mIvBack;
	protected EditText mEtKeyword;
	protected TextView mTvTitle;
	protected ImageView mIvRight;
	protected TextView mTvRightFollow;
	protected ImageView mIvRightUser;
	protected ImageView mIvCenter;
	protected TextView mTvRight;

	
	protected API mAPI;

	/**
	 * Starts true and is false only between onCreate and onDestroy, so callers checking it before
	 * creation or after destruction see true.
	 */
	public boolean isActivityDestroyFlag = true;

	public BaseActivity() {
		super();
	}

	/**
	 * Sets the layout directly and skips the action bar wrapper; the boolean is ignored, and the
	 * bar fields stay null because initCustomActionBarView is not called.
	 */
	@SuppressWarnings("unused")
	public void setContentView(int layoutResID, boolean is) {
		super.setContentView(layoutResID);
	}

	/**
	 * 将布局嵌入自定义标题栏布局中
	 */
	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// The bar layout is inflated with no parent, and the screen's own layout is appended to it
		// as a child filling width and height, so it follows the bar's views.
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.custom_base_activity_actionbar, null);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		viewGroup.addView(contentView, l);
		super.setContentView(viewGroup);
		// Must come after super.setContentView, since findViewById only searches the window's
		// current content.
		initCustomActionBarView();
	}

	/**
	 * Each of these ids must exist in the layout in use; findViewById returns null otherwise and
	 * the setOnClickListener calls would throw.
	 */
	public void initCustomActionBarView() {
		mIvBack = (ImageView) findViewById(R.id.iv_actionbar_back);
		mIvBack.setOnClickListener(this);
		mEtKeyword = (EditText) findViewById(R.id.actionbar_input_ed);
		mTvTitle = (TextView) findViewById(R.id.actionbar_title_tv);
		mIvRight = (ImageView) findViewById(R.id.iv_actionbar_right);
		mIvRight.setOnClickListener(this);
		mIvRightUser = (ImageView) findViewById(R.id.iv_actionbar_user);
		mIvRightUser.setOnClickListener(this);
		mIvCenter = (ImageView) findViewById(R.id.iv_actionbar_center);
		mTvRightFollow = (TextView) findViewById(R.id.tv_custom_actionbar_right_follow);
		mTvRightFollow.setOnClickListener(this);
		mTvRight = (TextView) findViewById(R.id.tv_custom_actionbar_right);
		mTvRight.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		isActivityDestroyFlag = false;
		mAPI = new API();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pages are named by the runtime subclass's simple name, so each subclass is reported
		// separately.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityDestroyFlag = true;
	}

	public boolean isActivityDestroyed() {
		return isActivityDestroyFlag;
	}

	/** Shows the points that a credit action added. */
	@Override
	public void loadCreditAnim(int point) {
		ToastUtil.showToast(this, getString(R.string.credit_add, point), R.drawable.ic_toast_happy);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back icon is handled here; the other bar views registered in
		// initCustomActionBarView reach this switch and do nothing unless a subclass overrides it.
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
