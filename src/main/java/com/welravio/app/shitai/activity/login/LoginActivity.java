/*
 * Signs a user in. The typed name and password are checked for emptiness, then sent as login JSON
 * from AccountApi through a Provider on this activity's Volley queue. A "success" reply is saved
 * to PreferenceUtil before the screen finishes with RESULT_OK. onStart refills both fields from
 * preferences when the remember flag is set. A registration started from here with request code 3
 * that returns RESULT_OK also closes this screen with RESULT_OK.
 */
package com.welravio.app.shitai.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.AccountApi;
import com.welravio.app.shitai.api.Provider;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.base.ProviderListener;
import com.welravio.app.shitai.bean.AccountParamBean;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;

public class LoginActivity extends BaseConfigActivity implements android.widget.CompoundButton.OnCheckedChangeListener {
	
	private EditText mEtUesrName;
	private EditText mEtPwd;
    private RequestQueue mQueue;
	 // Progress dialog for login
	private Dialog mDgLoging;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity, true);
		mQueue = Volley.newRequestQueue(this);
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		android.widget.CheckBox cbRemember = (android.widget.CheckBox) findViewById(R.id.id_login_checkbox_remember);
		// The saved choice is applied before the listener is registered, so restoring it does not
		// write the preference back through onCheckedChanged.
		cbRemember.setChecked(preferenceUtil.getBoolean("preference_key_is_rember_pwd"));
		cbRemember.setOnCheckedChangeListener(this);
		mEtUesrName = (EditText) findViewById(R.id.id_login_editText_username);
		mEtPwd = (EditText) findViewById(R.id.id_login_editText_pwd);
		mDgLoging =  UiUtil.getProgressDialog(this, R.string.login_loging);
		// ShareSDK is initialised here and stopped in onDestroy with the same activity.
		ShareSDK.initSDK(LoginActivity.this);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
	}
	@Override
	protected void onStart() {
		// Fields are cleared on every start, so typed text is dropped on return unless
		// initEditView refills it from the remembered values.
		mEtUesrName.setText("");
		mEtPwd.setText("");
		initEditView();
		super.onStart();
	}
	/**
	 * 设置卷标的内容
	 */
	private void initEditView() {
		// 判断是否记住密码 記住密碼
		PreferenceUtil preferUtil = PreferenceUtil.getInstance(this);
		boolean isRemember = preferUtil.getBoolean("preference_key_is_rember_pwd"); // 是否保存密码
		if (isRemember) {
			String userName = preferUtil.getString("preference_user_login_name"); // 用户名
			// This is the value written by saveUserInfoToLocal through md5Pwd, so the field shows
			// that digest and md5Pwd later sends it unhashed.
			String pwd = preferUtil.getString("preference_users_pwd");// 用户密码
			mEtUesrName.setText(userName);
			mEtPwd.setText(pwd);
		}
	}
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(LoginActivity.this);
		// The queue created in onCreate is shut down and released here, so no request may be
		// started after onDestroy.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		super.onDestroy();
	}
	
	public void onLoginClicked(View v) {
		// 判断用户名和密码正确时，进行下一步等待
		String userNmae = mEtUesrName.getEditableText().toString();
		String pwd = mEtPwd.getEditableText().toString();
		MyLog.d("userNmae="+userNmae);
		// The name is checked before the password, so with both empty only the name prompt appears
		// and no request is sent.
		if (userNmae == null || userNmae.equals("")) {
			ToastUtil.showToast(this, R.string.login_please_input_name, R.drawable.ic_toast_happy);
			return;
		}
		if (pwd == null || pwd.equals("")) {
			ToastUtil.showToast(this, R.string.login_please_input_pwd, R.drawable.ic_toast_happy);
			return;
		}
		dealLogin(userNmae, pwd);
	}

	public void dealLogin(String userNmae, String pwd) {
		Provider<AccountParamBean> provider = new Provider<AccountParamBean>();
		provider.setOnProvderListener(new ProviderListener<AccountParamBean>() {
			@Override
			public void onGetStarted() {
				mDgLoging.show();
			}
			@Override
			public void onGetCompleted(ProviderResult result) {
				// Only the "failure" status shows the retry toast, while the dialog is dismissed
				// on every completion.
				if (result.getStatus().equals("failure")) {
					ToastUtil.showToast(LoginActivity.this, R.string.net_error_retry, R.drawable.ic_toast_sad);
				}
				mDgLoging.dismiss();
			}
			@Override
			public void onDataChanged(AccountParamBean result) {
				dealLoginResult(result);
			}
		});
		String urlg = AccountApi.getAcountUrl();
		// Example: a typed password "abc" is sent as MD5("abc"), while a refilled field that
		// equals the stored value is sent as it is.
		String jsonValue = AccountApi.getLoginJsonValue(userNmae, md5Pwd(pwd));
		provider.get(mQueue, urlg, jsonValue, AccountParamBean.class);
	}

	/** The password is kept as its MD5, the form the server takes, so a remembered one is sent as it is. */
	private String md5Pwd(String pwd) {
		return pwd.equals(PreferenceUtil.getInstance(this).getString("preference_users_pwd")) ? pwd : Util.stringToMD5(pwd);
	}

	public void dealLoginResult(AccountParamBean result) {
		// A missing reply or status ends here without any message to the user.
		if (result == null || result.getStatus() == null) {
			return;
		}
		String status = result.getStatus();
		String message = result.getMessage();
		if (status.equals("success")) {
			BuryUtils.buryPoint(this, "登录", "登录", "-", "点击", "登录");
			// Saving happens before setResult and finish, so the preferences already hold the new
			// login when RESULT_OK is delivered.
			saveUserInfoToLocal(result.getId(), result.getNickname(), result.getEmail(), result.getPhone(),
					result.getSignature(), result.getCredit(), result.getAvatarImg(), result.getToken());
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			// Any status other than "success" shows the server's message and leaves the screen
			// open for another try.
			ToastUtil.showToast(this, message, R.drawable.ic_toast_sad);
			return;
		}
	}

	/**
	 * 保存数据
	 */
	public void saveUserInfoToLocal(String id, String nickname, String email, String phone, String signature,
			int credit, String avatarImg, String token) {
		PreferenceUtil preferUtil = PreferenceUtil.getInstance(this);
		preferUtil.setString("preference_user_id", id);
		preferUtil.setString("preference_user_name", nickname);
		// The login name comes from the typed field, not the reply, and initEditView refills the
		// field from this key.
		preferUtil.setString("preference_user_login_name", mEtUesrName.getEditableText().toString());
		preferUtil.setString("preference_users_email", email);
		preferUtil.setString("preference_users_phone", phone);
		preferUtil.setString("preference_users_signature", signature);
		preferUtil.setInt("preference_users_credit", credit);
		// md5Pwd keeps a remembered value as it is and hashes typed text before it is stored. It
		// is written even when remember is off, and only initEditView checks that flag.
		preferUtil.setString("preference_users_pwd", md5Pwd(mEtPwd.getEditableText().toString()));// 用户密码的MD5
		preferUtil.setString("preference_users_face_url", avatarImg);
		preferUtil.setString("preference_users_face_path", null);
		preferUtil.setString("preference_users_token", token);
		preferUtil.setBoolean("preference_key_is_login", true);
	}
	
	public void onRegisterNewClicked(View v) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		// Request code 3 is the one onActivityResult handles.
		startActivityForResult(intent, 3);
	}

	public void onForgetPwdClicked(View v) {
		Intent intent = new Intent(LoginActivity.this, LoginForgetPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(LoginActivity.this);
		// Written as soon as the box changes, so the choice persists even if no login follows.
		preferenceUtil.setBoolean("preference_key_is_rember_pwd", isChecked);
	}

	public void onBackClick(View v) {
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a registration that does not return RESULT_OK, leaves the
		// login screen open.
		switch (requestCode) {
		case 3:
			// 注册成功后直接结束登录页
			if(resultCode == Activity.RESULT_OK){
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
