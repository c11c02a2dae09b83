/*
 * Shows one live-broadcast channel row from a ChannelItem: the first thumbnail, the title, the
 * date, a viewer count and a state icon chosen by the status string. ButterKnife binds the row's
 * views into a ViewHolder on the first updateView call. Later calls reuse those views and redraw
 * them from mParams.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.utils.UIUtils;

import java.util.List;

public class NetLiveFragmentItemChannel extends BaseViewGroup<ChannelItem> {
	/**
	 * Its fields are filled by ButterKnife.bind from the ids in the annotations. bind throws if a
	 * view is missing or has the wrong type.
	 */
	static class ViewHolder {
		@Bind(R.id.iv_pic)
		NetworkImageView mIvPic;
		@Bind(R.id.tv_title)
		TextView mTvTitle;
		@Bind(R.id.tv_descript)
		TextView mTvDescript;
		@Bind(R.id.tv_live_state)
		ImageView tv_live_state;
		@Bind(R.id.tv_live_number)
		TextView tv_live_number;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	/**
	 * These constants match the status strings an item carries. As final Strings with literal
	 * values, they can be used as switch case labels.
	 */
	final String PROCCESSING = "ongoing";
	public static final String NOT_STARTED = "unstart";
	final String HAS_ENDED = "over";
	private Context mContext;
	private ViewHolder mHolder;
	public NetLiveFragmentItemChannel(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.net_live_fragment_item_channel, this);
	}

	public NetLiveFragmentItemChannel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.net_live_fragment_item_channel, this);

	}

	@Override
	public void updateView() {
		super.updateView();
		// The first call binds views through ButterKnife; item data is drawn on every call.
		if (mHolder == null) {
			mHolder = new ViewHolder(this);
		}
		{
			List<String> thumbUrls = mParams.getThumbUrls();
			// Only the first thumbnail is used. A null or empty list clears the image.
			if (thumbUrls != null&&mParams.getThumbUrls().size()>0) {
				UIUtils.loadImage(mHolder.mIvPic, mParams.getThumbUrls().get(0));// 加载图片
			} else {
				mHolder.mIvPic.setImageUrl(null, null);
			}
			mHolder.mTvTitle.setText(mParams.getTitle());
			mHolder.mTvDescript.setText(mParams.getDate());
			// The click count is inserted before the viewer suffix, so a count of 120 shows as 120
			// followed by that suffix.
			mHolder.tv_live_number.setText(String.format("%s人观看",
					mParams.getClickCount()));
			// 直播节目状态设置:未开始,进行中,已结束
			String status = mParams.getStatus();

			// The status must not be null, because a switch on a null String throws
			// NullPointerException. A status outside the three constants leaves the state icon's
			// background as it was.
			switch (status) {
			case NOT_STARTED:
				mHolder.tv_live_state.setBackgroundResource(R.drawable.live_no_star);
				break;
			case PROCCESSING:
				mHolder.tv_live_state.setBackgroundResource(R.drawable.living);
				break;
			case HAS_ENDED:
				mHolder.tv_live_state.setBackgroundResource(R.drawable.live_end);

				break;

			default:
				break;
			}
		}
	}

}
