/*
 * Shows a single comment line as "name: content", or as "name回复target: content" when a reply
 * target has a name, with the names tinted by color spans. updateView caches the avatar and text
 * views in a Holder on the first call and then rebuilds the spannable text from the bound
 * FollowItem on each later call. The text view is hidden when there is no content or no usable
 * poster name.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;

public class FollowItemView3 extends BaseViewGroup<FollowItem> {

	private Holder mHolder;

	public FollowItemView3(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item_3, this);
	}

	public FollowItemView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item_3, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		MyApplication app = (MyApplication) getContext().getApplicationContext();
		app.getImageLoader();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView) findViewById(R.id.content_follow_list_image_iv);
			// The avatar only gets rounding and a default image here; updateView never gives it a
			// URL, so it shows ic_user.
			mHolder.ivHead.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round));
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			mHolder.tvFollowContent = (TextView) findViewById(R.id.iv_follow_item3_follow_content);
		}
		if (mParams == null) {
			return;
		}
		// Shown again on every bind because an earlier bind of this recycled view may have hidden
		// it; each failing branch below hides it again.
		mHolder.tvFollowContent.setVisibility(View.VISIBLE);

		User user = mParams.getUser();
		User toUser = mParams.getToUser();
		String content = mParams.getContent();
		if (content != null) {
			if (toUser != null && user != null) {
				String toUserName = toUser.getuName();
				String userName = mParams.getUser().getuName();
				if (!TextUtils.isEmpty(toUserName) && !TextUtils.isEmpty(userName)) {
					// Worked example: userName "Amy" (3) and toUserName "Bo" (2) give "Amy回复Bo:
					// hi"; the first span covers 0–3 and the second covers 5–7, i.e. from
					// startLength + 2 to startLength + 2 + endLength.
					int startLength = userName.length();
					int endLength = toUserName.length();
					String tempStr = userName + "回复" + toUserName + ": " + content;
					SpannableStringBuilder builder = new SpannableStringBuilder(tempStr);
					// The builder is not edited after setSpan, so the EXCLUSIVE_INCLUSIVE flag
					// makes no visible difference here.
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0,
							startLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					// 跳过"回复"两个字，给被回复人着色
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)),
							startLength + 2, startLength + 2 + endLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					mHolder.tvFollowContent.setText(builder);
				} else if (!TextUtils.isEmpty(userName)) {
					int startLength = userName.length();
					String tempStr = userName + ": " + content;
					SpannableStringBuilder builder = new SpannableStringBuilder(tempStr);
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0,
							startLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					mHolder.tvFollowContent.setText(builder);
				} else {
					mHolder.tvFollowContent.setVisibility(View.GONE);
				}
			} else if (user != null) {
				String userName = mParams.getUser().getuName();
				if (userName != null && !"".equals(userName)) {
					int startLength = userName.length();
					String tempStr = userName + ": " + content;
					SpannableStringBuilder builder = new SpannableStringBuilder(tempStr);
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0,
							startLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					mHolder.tvFollowContent.setText(builder);
				} else {
					mHolder.tvFollowContent.setVisibility(View.GONE);
				}
			} else {
				mHolder.tvFollowContent.setVisibility(View.GONE);
			}
		} else {
			mHolder.tvFollowContent.setVisibility(View.GONE);
		}
	}

	private class Holder {
		NetworkImageView ivHead;

		TextView tvFollowContent;
	}

}
