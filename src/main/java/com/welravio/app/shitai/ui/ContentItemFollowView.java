/*
 * Binds a follow entry (user avatar and name, time, text and star rating) to a reusable row
 * inflated from content_item_follow. On the first updateView the child views are cached in a
 * Holder, and the avatar gets its default drawable and a click handler; later calls only refill
 * them from mParams. Missing text hides its view. With no user or no head URL, the avatar shows
 * the default drawable.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.widget.RoundNetworkImageView;

import java.util.Date;

public class ContentItemFollowView extends BaseViewGroup<FollowItem> {
	private Holder mHolder;

	public ContentItemFollowView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_follow, this);
	}

	public ContentItemFollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_follow, this);
	}

	public void updateView() {
		super.updateView();
		// The loader comes from the application object, so the application context must be a
		// MyApplication or the cast throws.
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (RoundNetworkImageView) findViewById(R.id.content_follow_list_image_iv);
			mHolder.ivHead.setDefaultImageResId(R.drawable.icon_user_comment_head);
			// The listener is attached once but reads mParams at click time. It therefore opens
			// the personal center for whichever item is bound when tapped; a null user makes the
			// tap do nothing.
			mHolder.ivHead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = mParams.getUser();
					if(user == null) return;
					UiUtil.JumpToPersonCenter(getContext(), user.getuid());
				}
			});
			mHolder.tvName = (TextView) findViewById(R.id.content_item_follow_username);
			mHolder.tvTime = (TextView) findViewById(R.id.content_item_follow_time);
			mHolder.tvContent = (TextView)findViewById(R.id.content_item_follow_content);
			mHolder.rbStar = (RatingBar) findViewById(R.id.content_item_follow_ratingBar);
		}

		User user = mParams.getUser();
		if(user != null) {
			String userHead = user.getuHead();
			if(userHead != null && !userHead.equals("")) {
				mHolder.ivHead.setImageUrl(userHead, imageLoader);
			} else {
				// An empty URL makes Volley's NetworkImageView cancel any pending load and show
				// its default image, which clears the previous row's avatar.
				mHolder.ivHead.setImageUrl("", imageLoader);
			}
			
			String name = mParams.getUser().getuName();
			if (name != null && !"".equals(name)) {
				mHolder.tvName.setVisibility(View.VISIBLE);
				mHolder.tvName.setText(name);
			} else {
				mHolder.tvName.setVisibility(View.GONE);
			}
		}else {
			mHolder.ivHead.setImageUrl("", imageLoader);
			mHolder.tvName.setVisibility(View.GONE);
		}

		String date = mParams.getDate();
		// TextUtils.isEmpty treats null and "" alike, so both hide the time line.
		if (!TextUtils.isEmpty(date)) {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			Date commitTime = TimeUtil.strToDate(date);
			if (commitTime != null) {
				// The relative display text is built by TimeUtil.getStandardDate from the parsed
				// time in epoch milliseconds.
				String stringDate = TimeUtil.getStandardDate(commitTime.getTime());
				mHolder.tvTime.setText(stringDate);
			}
		} else {
			mHolder.tvTime.setVisibility(View.GONE);
		}

		String content = mParams.getContent();
		if (!TextUtils.isEmpty(content)) {
			mHolder.tvContent.setVisibility(View.VISIBLE);
			mHolder.tvContent.setText(content);
		} else {
			mHolder.tvContent.setVisibility(View.GONE);
		}
		
		// A star value of -1 marks an entry without a rating and hides the bar. Any other value
		// goes straight to setRating; for example, 4 becomes a rating of 4.0.
		int star = mParams.getStar();
		if (star == -1) {
			mHolder.rbStar.setVisibility(View.GONE);
		} else {
			mHolder.rbStar.setVisibility(View.VISIBLE);
			mHolder.rbStar.setRating(star);
		}
	}

	/**
	 * Cached child views, filled once on the first updateView call.
	 */
	private class Holder {
		public RoundNetworkImageView ivHead;
		public TextView tvName;
		public TextView tvTime;
		public TextView tvContent;
		public RatingBar rbStar;
	}
}
