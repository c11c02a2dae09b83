/*
 * Resets a forgotten password in two steps on one screen. First a phone number is checked against
 * an 11-digit pattern, an SMS code is requested, and a 120-second countdown locks the request
 * button. The typed code is then checked by the server. When the check succeeds,
 * dealCheckVerifCode swaps the visible layout and sets curMode, so the same done button now
 * compares the two new passwords and sends the phone with the MD5 of the new one. Every request
 * goes through a Provider on the activity's Volley queue and shows the shared progress dialog
 * while it runs.
 */
package com.welravio.app.shitai.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.AccountApi;
import com.welravio.app.shitai.api.Provider;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.base.ProviderListener;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;

public class LoginForgetPasswordActivity extends BaseConfigActivity {

	private EditText mEtPhone;
	private EditText mEtCode;
	private EditText mEtNewPwd;
	private EditText mEtNewPwdRepet;
	private View mllVerifyCode; // 第一个验证码及电话的布局
	private View mllNewPwd;// 第二个新密码的布局
	private Button mBtDone;
	private TextView mBtVerfiCode;
	private TextView tvTitle;

	private RequestQueue mQueue;

	/**
	 * Starts at -1 and is set to MODE_INPUT_CODE in onCreate. Only dealCheckVerifCode moves it to
	 * MODE_INPUT_PWD, and nothing moves it back.
	 */
	private int curMode = -1;// 1 表示第一个布局的需要下一步，2 表示第二个布局时的按钮是提交新密码
	private static final int MODE_INPUT_CODE = 1;
	private static final int MODE_INPUT_PWD = 2;
	/**
	 * Seconds left on the resend countdown, shared by the runnable in dealGetVerifcode and by
	 * onStop.
	 */
	private int leftTime = 120;
	/**
	 * Created on the thread that builds the activity, which is the main thread, so the countdown
	 * runnable can update the button directly.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forget_pwd_activity, true);
		mQueue = Volley.newRequestQueue(this);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mllVerifyCode = findViewById(R.id.ll_verifyCode);
		mllNewPwd = findViewById(R.id.ll_new_pwd);
		mEtPhone = (EditText) findViewById(R.id.id_login_forget_editText_phone);
		mEtCode = (EditText) findViewById(R.id.id_login_forget_editText_code);
		mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtNewPwdRepet = (EditText) findViewById(R.id.et_confirm_pwd);
		mBtDone = (Button) findViewById(R.id.id_login_forget_bt_done);
		mBtVerfiCode = (TextView) findViewById(R.id.login_forget_get_verif_code);
		mDgProgess = UiUtil.getProgressDialog(this, R.string.loading);
		curMode = MODE_INPUT_CODE;

	}

	/**
	 * Shared by all three requests: each shows it on start and dismisses it on completion.
	 */
	private Dialog mDgProgess;

	@Override
	protected void onStop() {

		super.onStop();
		// The countdown runnable is not removed here, so if it is still posted it resumes counting
		// from 120 on its next tick.
		leftTime = 120;
	}

	public void onBackClick(View v) {
		onBackPressed();
	}

	/**
	 * 获取手机验证码
	 */
	public void OnGetVerifyCodeClicked(View v) {
		String phone = mEtPhone.getEditableText().toString();
		if (phone == null || phone.equals("")) {
			ToastUtil.showToast(this, R.string.login_please_input_phone, R.drawable.ic_toast_happy);
			return;
		}
		// The number must be 11 digits starting with 13, 14, 15, 17 or 18 followed by any digit.
		// For example "13000000000" matches, while "12000000000" and the 10-digit "1300000000" do
		// not.
		String regex = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$";
		if (!phone.matches(regex)) {
			mEtPhone.requestFocus();
			ToastUtil.showToast(this, R.string.login_please_input_phone_valid, R.drawable.ic_toast_happy);
			return;
		}
		getVerifcode();
	}

	private void getVerifcode() {
		String phone = mEtPhone.getEditableText().toString();
		Provider<ResultBean> provider = new Provider<ResultBean>();
		provider.setOnProvderListener(new ProviderListener<ResultBean>() {

			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
			}

			@Override
			public void onDataChanged(ResultBean result) {
				// The server message is shown for every reply, and the countdown starts only on
				// "success".
				ToastUtil.showToast(LoginForgetPasswordActivity.this, result.getMessage(),
						R.drawable.ic_toast_happy);
				if ("success".equals(result.getStatus()))
					dealGetVerifcode();
			}
		});
		String urlg = AccountApi.getAcountUrl();
		String jsonvalue = AccountApi.getFetchSMSCode(phone);
		provider.get(mQueue, urlg, jsonvalue, ResultBean.class);
	}

	/*
	 * 处理短信验证的返回值，对页面进行操作
	 */
	private void dealGetVerifcode() {
		// Disabling the button stops new code requests until the countdown re-enables it.
		mBtVerfiCode.setEnabled(false);
		leftTime = 120;
		final String leftTimeFormat = getString(R.string.login_get_verifcode_left);
		// Each run shows leftTime, then decrements it. Starting from 120, the label shows 120 down
		// to 1. The run that shows 0 takes leftTime to -1 and at once restores the label, about
		// 120 seconds after the first run.
		mHandler.post(new Runnable() {
			@SuppressLint("StringFormatMatches")
			@Override
			public void run() {
				if (mBtVerfiCode != null) {
					mBtVerfiCode.setText(String.format(leftTimeFormat, leftTime));
					leftTime--;
					if (leftTime < 0) {
						mBtVerfiCode.setEnabled(true);
						mBtVerfiCode.setText(R.string.login_get_verifcode);
					} else {
						mHandler.postDelayed(this, 1000);
					}
				}

			}
		});
	}

	/**
	 * 判断验证码的正确性
	 * 
	 *
	 */
	public void onNextClicked(View v) {
		// With curMode at -1 neither case matches, so the button does nothing until onCreate sets
		// the first mode.
		switch (curMode) {
		case MODE_INPUT_CODE:
			String code = mEtCode.getEditableText().toString();
			// Only emptiness is checked here; checkVerifCode leaves the code's validity to the
			// server.
			if (code == null || code.equals("")) {
				ToastUtil.showToast(this, R.string.login_please_input_code, R.drawable.ic_toast_happy);
				return;
			}
			checkVerifCode();
			break;
		case MODE_INPUT_PWD:
			String pwd = mEtNewPwd.getEditableText().toString();
			if (pwd == null || pwd.equals("")) {
				ToastUtil.showToast(this, R.string.login_please_input_newpd, R.drawable.ic_toast_happy);
				return;
			}
			String pwdRepet = mEtNewPwdRepet.getEditableText().toString();
			if (pwdRepet == null || pwdRepet.equals("")) {
				ToastUtil.showToast(this, R.string.login_please_input_repetpd, R.drawable.ic_toast_happy);
				return;
			}
			// Both entries must match exactly, since String.equals compares case and every
			// character.
			if (!pwd.equals(pwdRepet)) {
				ToastUtil.showToast(this, R.string.login_please_input_not_equal, R.drawable.ic_toast_happy);
				return;
			}
			changePwd();
			break;
		}

	}

	private void checkVerifCode() {
		// The done button stays disabled while the check is in flight and is re-enabled in
		// onGetCompleted, so a second tap cannot send a second check.
		mBtDone.setEnabled(false);
		String phone = mEtPhone.getEditableText().toString();
		String code = mEtCode.getEditableText().toString();
		Provider<ResultBean> provider = new Provider<ResultBean>();
		provider.setOnProvderListener(new ProviderListener<ResultBean>() {

			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
				mBtDone.setEnabled(true);
			}

			@Override
			public void onDataChanged(ResultBean result) {
				// Any status other than "success" shows a fixed error text, unlike changePwd,
				// which shows the server's message.
				if (result.getStatus().equals("success")) {
					dealCheckVerifCode();
				} else {
					ToastUtil.showToast(LoginForgetPasswordActivity.this, R.string.login_error_verifcode,
							R.drawable.ic_toast_sad);
				}
			}
		});
		String urlg = AccountApi.getAcountUrl();
		String jsonvalue = AccountApi.getCheckMSCode(phone, code);
		provider.get(mQueue, urlg, jsonvalue, ResultBean.class);
	}

	private void dealCheckVerifCode() {
		// INVISIBLE hides the code layout but keeps its space in the layout, unlike GONE.
		mllVerifyCode.setVisibility(View.INVISIBLE);
		mllNewPwd.setVisibility(View.VISIBLE);
		curMode = MODE_INPUT_PWD;
		mBtDone.setText(R.string.done);
		tvTitle.setText("新密码");
	}

	private void changePwd() {
		// The phone number is sent as the account identifier for the reset.
		String userCode = mEtPhone.getEditableText().toString();
		String pwd = mEtNewPwd.getEditableText().toString();

		Provider<ResultBean> provider = new Provider<ResultBean>();
		provider.setOnProvderListener(new ProviderListener<ResultBean>() {

			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
			}

			@Override
			public void onDataChanged(ResultBean result) {
				if ("success".equals(result.getStatus()))
					dealChangePwd();
				else
					ToastUtil.showToast(LoginForgetPasswordActivity.this, result.getMessage(), R.drawable.ic_toast_sad);
			}
		});
		String urlg = AccountApi.getAcountUrl();
		// The new password is hashed with the same Util.stringToMD5 that LoginActivity applies to
		// a typed password before sending it.
		String jsonvalue = AccountApi.getFindPwdJsonValue(userCode, Util.stringToMD5(pwd));
		provider.get(mQueue, urlg, jsonvalue, ResultBean.class);
	}

	private void dealChangePwd() {
		BuryUtils.buryPoint(this, "登录", "忘记密码", "-", "点击", "忘记密码");
		ToastUtil.showToast(this, R.string.login_change_pwd_success, R.drawable.ic_toast_happy);
		finish();
	}

	/**************** 释放 volley 请求队列 *******************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all callbacks drops a pending countdown runnable so it cannot run after the
		// activity is destroyed. The queue is then shut down and released.
		mHandler.removeCallbacksAndMessages(null);
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}

}
