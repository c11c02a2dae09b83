/*
 * Renders one menu row: title, optional description and subtitle, left and right network icons,
 * and a "new" badge, and acts as a Checkable item whose checked state tints the background.
 * updateView caches the child views in a Holder, styles the left icon as a framed avatar for the
 * "login" target, and clears that avatar's cached bitmap once after a face change. The badge
 * compares the item's code with a code stored in preferences per target id. setChecked and toggle
 * share the mChecked flag, and only changes of state touch the background.
 */
package com.welravio.app.shitai.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.LruImageCache;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.menu.MenuItem;
import com.welravio.app.shitai.common.DeviceUtil;
import com.welravio.app.shitai.common.PreferenceUtil;

public class MenuItemView extends BaseViewGroup<MenuItem> implements Checkable {

	private Holder mHolder;
	/**
	 * Starts unchecked, matching the transparent default background.
	 */
	private boolean mChecked = false;

	public MenuItemView(Context context) {
		super(context);
		init(context);
		LayoutInflater.from(context).inflate(R.layout.menu_list_item, this);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		LayoutInflater.from(context).inflate(R.layout.menu_list_item, this);
	}

	private void init(Context context) {
	}

	@Override
	public void updateView() {

		MyApplication app = (MyApplication) getContext().getApplicationContext();
		// Both icons load through the JSON image loader from MyApplication.
		ImageLoader mImageLoader = app.getImageLoaderJson();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.title);
			mHolder.tvDescript = (TextView) findViewById(R.id.descript);
			mHolder.tvCredit = (TextView) findViewById(R.id.credit);
			mHolder.ivNewHint = (ImageView) findViewById(R.id.image_new_hint);
			mHolder.ivLeft = (NetworkImageView) findViewById(R.id.left_icon);
			mHolder.ivRight = (NetworkImageView) findViewById(R.id.right_icon);
		}

		// Requires getTargetView() and its flavor to be non-null; only the "login" target gets the
		// avatar framing below.
		if (mParams.getTargetView().getFlavor().equals("login")) {
			mHolder.ivLeft.setBackgroundResource(R.drawable.photoborder);
			// The context must be an Activity for this cast. Worked example: a factor of 3 gives
			// padding 15 px and a 165×165 px icon (5 and 55 times the factor).
			float sreenPerDpi = DeviceUtil.getSreenPerDpi((Activity) getContext());
			int padding = (int) (5 * sreenPerDpi);
			mHolder.ivLeft.setPadding(padding, padding, padding, padding);

			LinearLayout.LayoutParams linearLp = (LinearLayout.LayoutParams) mHolder.ivLeft.getLayoutParams();
			int width = (int) (55 * sreenPerDpi);
			linearLp.width = linearLp.height = width;
			mHolder.ivLeft.setLayoutParams(linearLp);
			mHolder.ivLeft.setDefaultImageResId(R.drawable.userdefault);
			PreferenceUtil preferenceIn = PreferenceUtil.getInstance(getContext());
			// 头像已更换时清除缓存的旧头像
			if(preferenceIn.getBoolean("preference_users_face_is_changed")
					&&mHolder.ivLeft.getWidth()!=0){
				// The key is built from the URL and the layout-param size, so it only matches a
				// bitmap that was cached at that same width and height.
				String key=ImageLoader.getCacheKey(mParams.getLeftIcon(),linearLp.width,linearLp.height);
				LruImageCache.instance().removeBitmap(key);
				mHolder.ivLeft.cleanContains();
				preferenceIn.setBoolean("preference_users_face_is_changed", false);
			}
		}

		mHolder.tvTitle.setText(mParams.getTitle());

		String descript = mParams.getDescription();
		if (descript != null && !descript.equals("")) {
			mHolder.tvDescript.setVisibility(View.VISIBLE);
			mHolder.tvDescript.setText(mParams.getDescription());
		} else {
			mHolder.tvDescript.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(mParams.getSubTitle())) {
			mHolder.tvCredit.setVisibility(View.GONE);
		} else {
			mHolder.tvCredit.setVisibility(View.VISIBLE);
			mHolder.tvCredit.setText(mParams.getSubTitle());
		}

		// APP_TYPE 4 hides the subtitle whatever the item carries, overriding the branch above.
		if (Constants.APP_TYPE == 4) {
			mHolder.tvCredit.setVisibility(View.GONE);
		}

		String leftIcon = mParams.getLeftIcon();
		if (leftIcon != null && !leftIcon.equals("")) {
			mHolder.ivLeft.setVisibility(View.VISIBLE);
			mHolder.ivLeft.setImageUrl(leftIcon, mImageLoader);
		} else {
			mHolder.ivLeft.setVisibility(View.GONE);
		}

		String rightIcon = mParams.getRightIcon();
		if (rightIcon != null && !rightIcon.equals("")) {
			mHolder.ivRight.setVisibility(View.VISIBLE);
			mHolder.ivRight.setImageUrl(rightIcon, mImageLoader);
		} else {
			mHolder.ivRight.setVisibility(View.GONE);
		}

		// Badge rule: a code seen for the first time is stored and the badge stays hidden; after
		// that, the badge shows only while the item's code differs from the stored one (stored
		// "3", code "4" → visible).
		if (mParams.getTargetView().getParams() == null) {
			mHolder.ivNewHint.setVisibility(View.GONE);
		} else {
			String id = mParams.getTargetView().getParams().getId();
			String localHint = PreferenceUtil.getInstance(getContext()).getString(
					"preference_menu_hint_" + id);
			String hint = mParams.getCode();
			if (TextUtils.isEmpty(hint)) {
				mHolder.ivNewHint.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(localHint)) {
					mHolder.ivNewHint.setVisibility(View.GONE);
					PreferenceUtil.getInstance(getContext()).setString(
							"preference_menu_hint_" + id, hint);
				} else {
					if (localHint.equals(hint)) {
						mHolder.ivNewHint.setVisibility(View.GONE);

					} else {
						// The stored code is not overwritten here, so the badge keeps showing on
						// every bind until the preference changes.
						mHolder.ivNewHint.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * The background is only changed when the state actually flips; checked uses a partly
	 * transparent tint (alpha 0x99).
	 */
	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked) {
				setBackgroundColor(Color.parseColor("#99184754"));
			} else {
				setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Goes through setChecked so the background stays in step with mChecked.
	 */
	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	/**
	 * Cached child views, filled on the first updateView.
	 */
	private class Holder {
		TextView tvTitle;

		TextView tvDescript;

		TextView tvCredit;

		ImageView ivNewHint;

		NetworkImageView ivLeft;

		NetworkImageView ivRight;
	}

}
