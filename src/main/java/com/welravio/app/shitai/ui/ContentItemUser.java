/*
 * Shows one user as a list row. updateView writes the bound User's name and signature into text
 * views and loads the face picture from the user's head url.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.utils.UIUtils;

/**
 * User row (fans and followers): face, name and signature.
 */
public class ContentItemUser extends BaseViewGroup<User> {

	public ContentItemUser(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_user, this);
	}

	public ContentItemUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_user, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		// Without a bound user nothing is written, and all three views keep what they showed
		// before.
		if (mParams == null) {
			return;
		}
		setText(R.id.tv_name, mParams.getuName());
		setText(R.id.tv_signature, mParams.getSignature());
		// The same default face drawable is passed as both drawable arguments to UIUtils.display.
		UIUtils.display(getContext(), (ImageView) findViewById(R.id.iv_head), mParams.getuHead(), R.drawable.icon_personnal_head_defaut, R.drawable.icon_personnal_head_defaut);
	}
}
