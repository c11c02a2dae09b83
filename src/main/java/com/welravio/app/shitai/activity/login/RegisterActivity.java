/*
 * Signs a new member up through three requests, each started from the previous one's answer:
 * checking the sms code, creating the account, then signing in. OnGetVerifyCodeClicked and
 * onRegisterClicked are click handlers, and a successful code request starts a countdown on the
 * code button. Every request goes through the activity's own Volley queue with a Listener
 * subclass, which shows the progress dialog while it runs and toasts a network error on failure.
 * After sign-in the member's data is stored in PreferenceUtil, RESULT_OK is set and the screen
 * closes.
 */
package com.welravio.app.shitai.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.AccountApi;
import com.welravio.app.shitai.api.Provider;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.base.ProviderListener;
import com.welravio.app.shitai.bean.AccountParamBean;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;

/**
 * Sign-up: an sms code to the phone, then name and password. The code is checked, the account
 * made (signup), and the new member logged in (signin) before RESULT_OK.
 */
public class RegisterActivity extends BaseConfigActivity {

	private EditText mEtPhone;
	private EditText mEtCode;
	private EditText mEtName;
	private EditText mEtPwd;
	private EditText mEtPwdRepet;
	private TextView mBtVerfiCode;
	private Dialog mDgProgess;
	private RequestQueue mQueue;
	/**
	 * Seconds left before another code may be asked for; it is reset to 120 on each countdown.
	 */
	private int leftTime = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity, true);
		mQueue = Volley.newRequestQueue(this);
		mEtPhone = (EditText) findViewById(R.id.register_editText_phone);
		mEtCode = (EditText) findViewById(R.id.register_editText_code);
		mEtName = (EditText) findViewById(R.id.register_editText_name);
		mEtPwd = (EditText) findViewById(R.id.register_editText_pwd);
		mEtPwdRepet = (EditText) findViewById(R.id.register_editText_repet_pwd);
		mBtVerfiCode = (TextView) findViewById(R.id.register_get_verif_code);
		mDgProgess = UiUtil.getProgressDialog(this, R.string.loading);
	}

	public void onBackClick(View v) {
		onBackPressed();
	}

	public void OnGetVerifyCodeClicked(View v) {
		String phone = mEtPhone.getEditableText().toString();
		if (phone.equals("")) {
			ToastUtil.showToast(this, R.string.login_please_input_phone, R.drawable.ic_toast_happy);
			return;
		}
		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. For example, 13812345678
		// passes, while 12812345678 and 1381234567 fail.
		if (!phone.matches("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$")) {
			mEtPhone.requestFocus();
			ToastUtil.showToast(this, R.string.login_please_input_phone_valid, R.drawable.ic_toast_happy);
			return;
		}
		Provider<ResultBean> provider = new Provider<ResultBean>();
		provider.setOnProvderListener(new Listener<ResultBean>() {
			@Override
			public void onDataChanged(ResultBean result) {
				// The server's message is shown whatever the status; only "success" starts the
				// countdown.
				ToastUtil.showToast(RegisterActivity.this, result.getMessage(), R.drawable.ic_toast_happy);
				if ("success".equals(result.getStatus())) {
					startCountdown();
				}
			}
		});
		provider.get(mQueue, AccountApi.getAcountUrl(), AccountApi.getFetchSMSCode(phone), ResultBean.class);
	}

	/**
	 * Each tick shows leftTime and then lowers it, so the shown values run from 120 down to 0. On
	 * the tick that makes it -1, the 0 is at once replaced by the normal label and the button is
	 * enabled again, so it stays disabled for about 120 seconds.
	 */
	private void startCountdown() {
		mBtVerfiCode.setEnabled(false);
		leftTime = 120;
		final String leftTimeFormat = getString(R.string.login_get_verifcode_left);
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Ends the loop once the screen is destroyed, so no further views are touched and
				// no more ticks are posted.
				if (isActivityDestroyed()) {
					return;
				}
				mBtVerfiCode.setText(String.format(leftTimeFormat, leftTime));
				leftTime--;
				if (leftTime < 0) {
					mBtVerfiCode.setEnabled(true);
					mBtVerfiCode.setText(R.string.login_get_verifcode);
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

	public void onRegisterClicked(View v) {
		final String phone = mEtPhone.getEditableText().toString();
		final String code = mEtCode.getEditableText().toString();
		final String name = mEtName.getEditableText().toString();
		final String pwd = mEtPwd.getEditableText().toString();
		// Fields are checked in order and only the first empty one is reported; only emptiness is
		// tested here, not format.
		if (phone.equals("")) {
			ToastUtil.showToast(this, R.string.login_please_input_phone, R.drawable.ic_toast_happy);
		} else if (code.equals("")) {
			ToastUtil.showToast(this, R.string.login_please_input_code, R.drawable.ic_toast_happy);
		} else if (name.equals("")) {
			ToastUtil.showToast(this, R.string.login_please_input_name, R.drawable.ic_toast_happy);
		} else if (pwd.equals("")) {
			ToastUtil.showToast(this, R.string.login_please_input_pwd, R.drawable.ic_toast_happy);
		} else if (!pwd.equals(mEtPwdRepet.getEditableText().toString())) {
			ToastUtil.showToast(this, R.string.login_please_input_not_equal, R.drawable.ic_toast_happy);
		} else {
			Provider<ResultBean> provider = new Provider<ResultBean>();
			provider.setOnProvderListener(new Listener<ResultBean>() {
				@Override
				public void onDataChanged(ResultBean result) {
					if ("success".equals(result.getStatus())) {
						// The password is passed on as the value of Util.stringToMD5, which is
						// what signup, signin and the stored preference all receive.
						signup(name, Util.stringToMD5(pwd), phone, code);
					} else {
						ToastUtil.showToast(RegisterActivity.this, R.string.login_error_verifcode, R.drawable.ic_toast_sad);
					}
				}
			});
			// Any status other than "success" is reported as a wrong code.
			provider.get(mQueue, AccountApi.getAcountUrl(), AccountApi.getCheckMSCode(phone, code), ResultBean.class);
		}
	}

	private void signup(final String name, final String md5Pwd, String phone, String code) {
		Provider<AccountParamBean> provider = new Provider<AccountParamBean>();
		provider.setOnProvderListener(new Listener<AccountParamBean>() {
			@Override
			public void onDataChanged(AccountParamBean result) {
				if ("success".equals(result.getStatus())) {
					// The event is recorded only after the account exists and before signin
					// starts.
					BuryUtils.buryPoint(RegisterActivity.this, "登录", "注册", "-", "点击", "注册");
					signin(name, md5Pwd);
				} else {
					ToastUtil.showToast(RegisterActivity.this, result.getMessage(), R.drawable.ic_toast_sad);
				}
			}
		});
		provider.get(mQueue, AccountApi.getRegisterUrl(),
				AccountApi.getRegistJsonValue(name, md5Pwd, null, phone, null, null, code, null), AccountParamBean.class);
	}

	private void signin(final String name, final String md5Pwd) {
		Provider<AccountParamBean> provider = new Provider<AccountParamBean>();
		provider.setOnProvderListener(new Listener<AccountParamBean>() {
			@Override
			public void onDataChanged(AccountParamBean result) {
				// If signin fails after signup succeeded, the account exists but nothing is stored
				// and the screen stays open.
				if (!"success".equals(result.getStatus())) {
					ToastUtil.showToast(RegisterActivity.this, result.getMessage(), R.drawable.ic_toast_sad);
					return;
				}
				// The same member keys LoginActivity keeps.
				PreferenceUtil pref = PreferenceUtil.getInstance(RegisterActivity.this);
				pref.setString("preference_user_id", result.getId());
				pref.setString("preference_user_name", result.getNickname());
				pref.setString("preference_user_login_name", name);
				pref.setString("preference_users_email", result.getEmail());
				pref.setString("preference_users_phone", result.getPhone());
				pref.setString("preference_users_signature", result.getSignature());
				pref.setInt("preference_users_credit", result.getCredit());
				pref.setString("preference_users_pwd", md5Pwd);
				pref.setString("preference_users_face_url", result.getAvatarImg());
				// The local face path is cleared, so no path from an earlier member carries over.
				pref.setString("preference_users_face_path", null);
				pref.setString("preference_users_token", result.getToken());
				// The login flag is written last, after all member keys.
				pref.setBoolean("preference_key_is_login", true);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		provider.get(mQueue, AccountApi.getAcountUrl(), AccountApi.getLoginJsonValue(name, md5Pwd), AccountParamBean.class);
	}

	/** Shows the progress dialog for a request and a toast when it fails. */
	private abstract class Listener<T> implements ProviderListener<T> {
		@Override
		public void onGetStarted() {
			mDgProgess.show();
		}

		@Override
		public void onGetCompleted(ProviderResult result) {
			mDgProgess.dismiss();
			// Only the status "failure" produces the network toast; each subclass still handles
			// the data in onDataChanged.
			if ("failure".equals(result.getStatus())) {
				ToastUtil.showToast(RegisterActivity.this, R.string.net_error_retry, R.drawable.ic_toast_sad);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests still in the queue are dropped and the queue's threads are stopped along with
		// the screen.
		mQueue.cancelAll();
		mQueue.stop();
	}
}
