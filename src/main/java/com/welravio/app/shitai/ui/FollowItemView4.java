/*
 * Renders a reply row with avatar, nickname, time and reply text from a FollowItem. updateView
 * fills a Holder on its first call and wires an avatar tap that opens the poster's person center
 * through UiUtil.JumpToPersonCenter. Each later call with a bound item toggles each field's
 * visibility by whether its value is present.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.common.UiUtil;

import java.util.Date;

public class FollowItemView4 extends BaseViewGroup<FollowItem> {

	private Holder mHolder;

	public FollowItemView4(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item4, this);
	}

	public FollowItemView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item4, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		MyApplication app = (MyApplication) getContext().getApplicationContext();
		ImageLoader mImageLoader = app.getImageLoader();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView) findViewById(R.id.help_follow_list_image_iv);
			mHolder.ivHead.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round));
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			// Reads mParams when tapped, not when wired, so the tap follows the item currently
			// bound; without a user it does nothing.
			mHolder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = mParams.getUser();
					if (user == null) {
						return;
					}

					UiUtil.JumpToPersonCenter(getContext(), user.getuid());
				}
			});
			mHolder.tvUserName = (TextView) findViewById(R.id.help_follow_list_username);
			mHolder.tvRelay = (TextView) findViewById(R.id.help_follow_list_reply);
			mHolder.tvTime = (TextView) findViewById(R.id.help_follow_list_time);
		}

		if (mParams == null) {
			return;
		}

		// 头像
		User user = mParams.getUser();
		if (user != null) {
			String userFace = user.getuHead();
			// Unlike a default picture, a missing avatar URL hides the avatar entirely, so the row
			// layout shifts for users without a face.
			if (userFace != null && !userFace.equals("")) {
				mHolder.ivHead.setVisibility(View.VISIBLE);
				mHolder.ivHead.setImageUrl(userFace, mImageLoader);
			} else {
				mHolder.ivHead.setVisibility(View.GONE);
			}

			String userName = mParams.getUser().getuName();
			if (userName != null && !"".equals(userName)) {
				mHolder.tvUserName.setVisibility(View.VISIBLE);
				mHolder.tvUserName.setText(userName);
			} else {
				mHolder.tvUserName.setVisibility(View.GONE);
			}
		} else {
			mHolder.ivHead.setVisibility(View.GONE);
			mHolder.tvUserName.setVisibility(View.GONE);
		}

		// 创建时间
		String updateTime = mParams.getDate();
		if (updateTime != null && !"".equals(updateTime)) {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// An unparseable date (strToDate returns null) is shown as the raw string; an empty
			// one hides the time view.
			Date date = TimeUtil.strToDate(updateTime);
			if (date != null) {
				String standardDate = TimeUtil.getStandardDate(date.getTime());
				mHolder.tvTime.setText(standardDate);
			} else {
				mHolder.tvTime.setText(updateTime);
			}
		} else {
			mHolder.tvTime.setVisibility(View.GONE);
		}

		String content = mParams.getContent();
		// The reply body goes into tvRelay; empty or null content hides it.
		if (content != null && !"".equals(content)) {
			mHolder.tvRelay.setVisibility(View.VISIBLE);
			mHolder.tvRelay.setText(content);
		} else {
			mHolder.tvRelay.setVisibility(View.GONE);
		}

	}

	private class Holder {
		// 头像
		NetworkImageView ivHead;

		TextView tvUserName;// 昵称

		TextView tvRelay;// 回复

		TextView tvTime;// 时间

	}

}
