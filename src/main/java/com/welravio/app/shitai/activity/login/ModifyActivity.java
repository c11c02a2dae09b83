/*
 * Lets a logged-in user edit their name, password and avatar, and sends only the changed fields to
 * the server. Stored preferences prefill the form; the avatar flows from the album or camera
 * through a crop step into a cached file whose path later becomes Base64 for upload. Saving
 * validates the fields, calls the update API, and on success writes the returned profile back to
 * preferences before finishing with RESULT_OK. mOldAccount and mOldPwd hold the prefilled values
 * so each save can tell which fields changed.
 */
package com.welravio.app.shitai.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.AccountParamBean;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PicPathUtil;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

import java.io.File;

/**
 * 修改
 */
public class ModifyActivity extends BaseActivity {

	/**
	 * Circular avatar view; it shows the stored avatar URL or, after cropping, the new bitmap
	 * directly.
	 */
	private CircleNetworkImageView mIvHead;
	private EditText mEtName;
	private EditText mEtPwd;
	private EditText mEtConfirmPwd;
	/**
	 * Progress dialog shown while the update request runs and dismissed on success or failure.
	 */
	private AlertDialog mDgRegist;

	/**
	 * Path of the cropped avatar saved in the app cache; it stays null until a crop succeeds, and
	 * while null no image is uploaded.
	 */
	private String mUserFacePath = null;

	/**
	 * Prefilled name and password, compared against the fields on save to drop unchanged values
	 * from the request.
	 */
	private String mOldAccount;
	private String mOldPwd;

	/**
	 * The two avatar source labels; index 0 opens the album and index 1 the camera, matching the
	 * cases in showDialog.
	 */
	private String[] items;// 图片来源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		// Views must exist before initUserInfo fills them.
		initView();
		initUserInfo();

		items = new String[2];
		items[0] = getResources().getString(R.string.login_set_head_image);
		items[1] = getResources().getString(R.string.login_set_head_camera);
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		// The right-hand "保存" text is the save button handled as tv_custom_actionbar_right in
		// onClick.
		mTvTitle.setText("修改资料");
		mTvTitle.setVisibility(View.VISIBLE);
		mTvRight.setText("保存");
		mTvRight.setTextColor(getResources().getColor(R.color.theme_color));
		mTvRight.setVisibility(View.VISIBLE);
	}

	private void initView() {
		mDgRegist = UiUtil.getProgressDialog(this, R.string.login_update);
		mIvHead = (CircleNetworkImageView) findViewById(R.id.iv_head);
		mIvHead.setOnClickListener(this);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
		mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
	}

	private void initUserInfo() {
		PreferenceUtil config = PreferenceUtil.getInstance(this);
		Boolean isLogin = config.getBoolean("preference_key_is_login");
		// Fields, old values and avatar are only filled when the login flag is set; otherwise the
		// form starts empty and the old values stay null.
		if (isLogin) {
			String name = config.getString("preference_user_name");
			String pwd = config.getString("preference_users_pwd");
			String userFacePath = config.getString("preference_users_face_url");
			mOldAccount = name;
			mOldPwd = pwd;
			mEtName.setText(name);
			mEtPwd.setText(pwd);
			mEtConfirmPwd.setText(pwd);
			// Places each cursor at the end of the prefilled text.
			mEtName.setSelection(name.length());
			mEtPwd.setSelection(pwd.length());
			mEtConfirmPwd.setSelection(pwd.length());
			UIUtils.loadImage(mIvHead, userFacePath, R.drawable.icon_user_comment_head);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			showDialog();
			break;
		case R.id.tv_custom_actionbar_right:
			saveInfo();
			break;
		default:
			break;
		}
	}

	public void saveInfo() {
		// Checks run in order: name, password, confirmation, then equality; the first failure
		// focuses that field, shows a toast and stops the save.
		if (!checkEditText(mEtName)) {
			String tip = getString(R.string.login_please_input_name);
			mEtName.requestFocus();
			ToastUtil.showToast(ModifyActivity.this, tip, R.drawable.ic_toast_happy);
			return;
		} else if (!checkEditText(mEtPwd)) {
			String tip = getString(R.string.login_please_input_pwd);
			mEtPwd.requestFocus();
			ToastUtil.showToast(ModifyActivity.this, tip, R.drawable.ic_toast_happy);
			return;
		} else if (!checkEditText(mEtConfirmPwd)) {
			String tip = getString(R.string.login_please_input_repetpd);
			mEtConfirmPwd.requestFocus();
			ToastUtil.showToast(ModifyActivity.this, tip, R.drawable.ic_toast_happy);
			return;
		} else if (!mEtPwd.getEditableText().toString().equals(mEtConfirmPwd.getEditableText().toString())) {
			String tip = getString(R.string.login_please_input_not_equal);
			mEtConfirmPwd.requestFocus();
			ToastUtil.showToast(ModifyActivity.this, tip, R.drawable.ic_toast_happy);
			return;
		} else {
			dealUpdateAll();
		}
	}

	private void dealUpdateAll() {
		String name = mEtName.getEditableText().toString();
		String newpwd = mEtPwd.getEditableText().toString();
		// Unchanged values become null so the request carries only what changed; for example, an
		// unchanged name with a new password sends null for the name and the new password's MD5.
		if (name.equals(mOldAccount)) {
			name = null;
		}
		if (newpwd.equals(mOldPwd)) {
			newpwd = null;
		}
		String userNameFileBase64 = null;

		if (!TextUtils.isEmpty(mUserFacePath)) {
			userNameFileBase64 = Util.imgToBase64(mUserFacePath);
		}
		// With nothing changed, no request is sent and the screen closes as if the save had
		// succeeded.
		if (name == null && newpwd == null && userNameFileBase64 == null) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		PreferenceUtil config = PreferenceUtil.getInstance(this);
		String id = config.getString("preference_user_id");
		// The password is hashed only after the change check, because mOldPwd holds the stored
		// form.
		newpwd = newpwd == null ? null : Util.stringToMD5(newpwd);
		mAPI.updateInfo(id, name, newpwd, userNameFileBase64, new GetJsonListener<AccountParamBean>() {

			@Override
			public void onStart() {
				mDgRegist.show();
			}

			@Override
			public void onSuccess(AccountParamBean result) {
				// The response can arrive after the activity is gone, so views and dialogs are
				// left alone then.
				if (isActivityDestroyed()) {
					return;
				}
				mDgRegist.dismiss();
				// A null result only closes the dialog; the screen stays open with no message.
				if (result != null) {
					dealUpdateAllResult(result);
				}
			}

			@Override
			public void onFailed(ProviderResult error) {
				if (isActivityDestroyed()) {
					return;
				}
				mDgRegist.dismiss();
				ToastUtil.showToast(ModifyActivity.this, R.string.net_error_retry, R.drawable.ic_toast_sad);
			}
		});
	}

	private void dealUpdateAllResult(AccountParamBean result) {
		// Only the exact status "success" counts as saved; any other status shows the server's
		// message and keeps the screen open.
		if (result.getStatus().equals("success")) {
			ToastUtil.showToast(this, R.string.login_update_success, R.drawable.ic_toast_happy);
			dealSuccess(result);
		} else {
			ToastUtil.showToast(this, result.getMessage(), R.drawable.ic_toast_sad);
		}
	}

	/** 成功获取用户数据 */
	private void dealSuccess(AccountParamBean result) {
		// The stored profile is replaced with the values the server returned, not with the text in
		// the fields.
		saveUserInfoToLocal(result.getId(), result.getNickname(), result.getEmail(), result.getPhone(), result.getGender(),
				result.getAvatarImg());
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 保存用户信息到本地
	 */
	public void saveUserInfoToLocal(String id, String name, String email, String phone, String sex, String userFaceUrl) {
		// 保存用户信息到本地
		PreferenceUtil config = PreferenceUtil.getInstance(this);
		config.setString("preference_user_id", id);
		config.setString("preference_user_name", name);
		config.setString("preference_users_email", email);
		config.setString("preference_users_phone", phone);
		config.setString("preference_users_gender", sex);
		// kept as its MD5, as login keeps it: unchanged fields still hold the stored one
		String pwd = mEtPwd.getEditableText().toString();
		config.setString("preference_users_pwd", pwd.equals(mOldPwd) ? pwd : Util.stringToMD5(pwd));
		// Stored even when no new avatar was chosen, in which case the path written is null.
		config.setString("preference_users_face_path", mUserFacePath);
		config.setBoolean("preference_users_face_is_changed", true);
		config.setString("preference_users_face_url", userFaceUrl);
		// 设置登陆状态
		config.setBoolean("preference_key_is_login", true);
	}

	private boolean checkEditText(EditText editText) {
		String value = editText.getEditableText().toString();
		// Whitespace counts as input, so a name of " " passes the check.
		return !(value == null || value.equals(""));
	}

	/**
	 * 选择头像来源
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.login_set_head).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent openAlbumIntent = new Intent();
					openAlbumIntent.setType("image/*");
					openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 4 returns the picked image's content Uri to onActivityResult.
					startActivityForResult(openAlbumIntent, 4);
					break;
				case 1:
					if (DeviceUtil.hasSdcard()) {
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to face_temp.jpg on external storage;
						// onActivityResult reads the same file, and getImageToView deletes it.
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/face_temp.jpg")));
						startActivityForResult(openCameraIntent, 5);
					} else {
						ToastUtil.showToast(ModifyActivity.this, R.string.no_sdcard, R.drawable.ic_toast_sad);
					}
				// The camera case has no break and falls into default, which only breaks.
				default:
					break;
				}
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		/** 本地相册选择图片 */
		case 4:
			if (resultCode == RESULT_OK) {
				// The content Uri is resolved to a file path and wrapped as a file Uri before
				// being passed to the crop screen.
				startPhotoZoom(Uri.fromFile(new File(PicPathUtil.getPath(this, data.getData()))));
			}
			break;
		/** 拍照后图片 */
		case 5:
			if (resultCode == RESULT_OK) {
				if (DeviceUtil.hasSdcard()) {
					// The camera returns no data, so the image is read from the file named in
					// EXTRA_OUTPUT.
					startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/face_temp.jpg")));
				} else {
					ToastUtil.showToast(this, R.string.no_sdcard, R.drawable.ic_toast_sad);
				}
			}
			break;
		/** 裁切后图片 */
		case 6:
			if (resultCode == RESULT_OK && data != null) {
				// A crop result whose data has no extras sets the path back to null, so no avatar
				// is uploaded.
				mUserFacePath = getImageToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a square 200×200 bitmap; return-data makes it come back
		// in the result extras under "data", which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 6);
	}

	/**
	 * 得到裁剪后图片
	 *
	 * @param picdata
	 */
	private String getImageToView(Intent picdata) {
		// Saves the cropped bitmap as face.jpg in the app cache dir, replacing any earlier crop,
		// and shows it at once in the avatar view.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			mIvHead.setImageBitmap(photo);
			File dir = Util.getAppCacheDir(this);
			File photoPath = new File(dir, "/face.jpg");
			String imagePath = UiUtil.saveBitmap(photo, photoPath);
			MyLog.d("head save path=" + imagePath);
			File tempPath = new File(Environment.getExternalStorageDirectory(), "/face_temp.jpg");
			tempPath.delete();
			return imagePath;
		} else {
			return null;
		}
	}
}
