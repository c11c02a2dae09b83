/*
 * Renders one follow entry: the poster's avatar and name, an optional reply target, a formatted
 * time, the content and a prefixed original text, with a report button. updateView looks up the
 * child views once into a Holder and then, while mParams (inherited from BaseViewGroup) is set,
 * shows or hides each field from the bound FollowItem. A report tap goes to the
 * OnFollowActionListener given through setOnFollowActionListener, with the item id and this view's
 * tag.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.interfaces.InterfaceFollowItemSetListener;
import com.welravio.app.shitai.interfaces.OnFollowActionListener;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

import java.util.Date;

public class FollowItemView2 extends BaseViewGroup<FollowItem> implements
		InterfaceFollowItemSetListener {

	/**
	 * Built lazily on the first updateView so findViewById runs once per view; later binds reuse
	 * these references.
	 */
	private Holder mHolder;

	/**
	 * Set through setOnFollowActionListener; the report click dereferences it directly, so it has
	 * to be set before the button can be tapped.
	 */
	private OnFollowActionListener mListener;

	@Override
	public void setOnFollowActionListener(OnFollowActionListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Both constructors inflate the row layout into this view itself, which is what lets
	 * updateView find the child ids.
	 */
	public FollowItemView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item_2, this);
	}

	public FollowItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		MyApplication app = (MyApplication) getContext().getApplicationContext();
		ImageLoader mImageLoader = app.getImageLoader();

		// Click listeners are attached only once, and they read mParams when clicked, so they
		// always act on whichever item was bound last.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (CircleNetworkImageView) findViewById(R.id.content_follow_list_image_iv);
			mHolder.ivHead.setDefaultImageResId(R.drawable.icon_user_comment_head);
			mHolder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				if (mParams.getUser() == null) {
					return;
				}
				}
			});
			mHolder.tvUserName = (TextView) findViewById(R.id.content_follow_list_username_tv);
			mHolder.tvRelay = (TextView) findViewById(R.id.content_follow_list_replay_tv);
			mHolder.tvTovUserName = (TextView) findViewById(R.id.content_follow_list_touser_tv);
			mHolder.tvTime = (TextView) findViewById(R.id.content_follow_list_time);
			mHolder.tvFollowContent = (TextView) findViewById(R.id.content_follow_list_description_tv);
			mHolder.tvOriginal = (TextView) findViewById(R.id.content_follow_list_original_tv);
			mHolder.rbStar = (RatingBar) findViewById(R.id.content_follow_list_ratingBar);
			mHolder.btReport = (TextView) findViewById(R.id.follow_item_post_report);
			mHolder.btReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view tag is cast to Integer here, so whoever binds this row must store
					// an Integer tag on it (for example its list position), or the click throws.
					mListener.onReportClick(mParams.getId(), (Integer) getTag());
				}
			});
			mHolder.mLayComment = (LinearLayout) findViewById(R.id.lay_comment);
		}

		// With no item bound, the holder is still prepared but every field keeps what the previous
		// bind showed.
		if (mParams == null) {
			return;
		}

		// 头像
		User user = mParams.getUser();
		if (user != null) {
			String userFace = user.getuHead();
			// A missing or empty avatar URL is passed on as "" instead of being skipped, so a
			// reused row drops the previous user's picture and NetworkImageView falls back to the
			// default head image set above.
			if (userFace != null && !userFace.equals("")) {
				mHolder.ivHead.setImageUrl(userFace, mImageLoader);
			} else {
				mHolder.ivHead.setImageUrl("", mImageLoader);
			}

			//用户名
			String userName = mParams.getUser().getuName();
			if (userName != null && !"".equals(userName)) {
				mHolder.tvUserName.setVisibility(View.VISIBLE);
				mHolder.tvUserName.setText(userName);
			} else {
				mHolder.tvUserName.setVisibility(View.GONE);
			}
		} else {
			mHolder.ivHead.setImageUrl("", mImageLoader);
			mHolder.tvUserName.setVisibility(View.GONE);
		}

		//回复对象
		User toUser = mParams.getToUser();
		// The "reply" label and the target name are shown or hidden together, so the row never
		// shows a label without a name.
		if (toUser != null) {
			String toUserName = toUser.getuName();
			if (toUserName != null && !"".equals(toUserName)) {
				mHolder.tvRelay.setVisibility(View.VISIBLE);
				mHolder.tvTovUserName.setVisibility(View.VISIBLE);
				mHolder.tvTovUserName.setText(toUserName);
			} else {
				mHolder.tvTovUserName.setVisibility(View.GONE);
				mHolder.tvRelay.setVisibility(View.GONE);
			}
		} else {
			mHolder.tvRelay.setVisibility(View.GONE);
			mHolder.tvTovUserName.setVisibility(View.GONE);
		}

		// 创建时间
		String updateTime = mParams.getDate();
		if (updateTime != null && !"".equals(updateTime)) {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// If TimeUtil cannot parse the string (null), the raw string is shown unchanged rather
			// than hiding the time.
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

		// 评分（始终隐藏）
		float star = mParams.getStar();
		if (star != -1) {
			mHolder.rbStar.setRating(star);
			mHolder.rbStar.setVisibility(View.GONE);
		} else {
			mHolder.rbStar.setVisibility(View.GONE);
		}

		// 点评内容
		String followContent = mParams.getContent();
		if (followContent != null && !"".equals(followContent)) {
			mHolder.tvFollowContent.setVisibility(View.VISIBLE);
			mHolder.tvFollowContent.setText(followContent);
		} else {
			mHolder.tvFollowContent.setVisibility(View.GONE);
		}

		String original = mParams.getOriginal();
		if (original != null && !"".equals(original)) {
			mHolder.tvOriginal.setVisibility(View.VISIBLE);
			// The resource title is joined straight onto the text with no separator, e.g. title
			// "T" and original "abc" give "Tabc".
			String title = getContext().getResources().getString(R.string.origianl);
			mHolder.tvOriginal.setText(title + original);
		} else {
			mHolder.tvOriginal.setVisibility(View.GONE);
		}

	}

	/**
	 * Per-view cache of the child views found in the inflated layout.
	 */
	private class Holder {

		CircleNetworkImageView ivHead;

		TextView tvUserName;

		TextView tvTovUserName;

		TextView tvRelay;

		TextView tvTime;

		TextView tvFollowContent;

		// 原文
		TextView tvOriginal;

		TextView btReport;

		RatingBar rbStar;

		LinearLayout mLayComment;
	}

}
