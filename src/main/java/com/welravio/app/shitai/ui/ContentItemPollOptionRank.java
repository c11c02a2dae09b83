/*
 * Shows one poll option row from a ContentItem: a round thumbnail, the name, the introduction, the
 * vote count with a 票 suffix, and a rank strip whose look depends on the view's Integer tag.
 * Either constructor inflates the layout once. updateView finds the child views into a Holder on
 * its first call, then rewrites every field from mParams on each call, so a reused row shows only
 * the new item. Tapping the poll button sends the option's polling item id and the same tag to the
 * listener given to setOnPollActionListener. onClick calls that listener without a null check, so
 * it must be set before the button can be tapped.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.interfaces.InterfacePollItemSetListener;
import com.welravio.app.shitai.interfaces.OnPollingActionListener;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

/**
 * 投票选项Item
 */
public class ContentItemPollOptionRank  extends BaseViewGroup<ContentItem> implements android.view.View.OnClickListener,InterfacePollItemSetListener {
	
	/**
	 * Holds the looked-up child views. It stays null until the first updateView, so later calls
	 * skip the findViewById lookups.
	 */
	private Holder mHolder = null;
	private OnPollingActionListener listener;
	
	@Override
	public void setOnPollActionListener(OnPollingActionListener l) {
		listener = l;
		
	}
	
	public ContentItemPollOptionRank(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_poll_option_rank, this);
	}
	
	public ContentItemPollOptionRank(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_poll_option_rank, this);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		if(null == mHolder) {
			mHolder = new Holder();
			mHolder.ivHeadImage = (CircleNetworkImageView)findViewById(R.id.iv_pic);
			mHolder.tvName = (TextView)findViewById(R.id.tv_title);
			mHolder.tvIntroduce = (TextView)findViewById(R.id.tv_introduce);
			mHolder.tvPollNum = (TextView)findViewById(R.id.tv_poll_num);
			mHolder.tvPollButton = (TextView)findViewById(R.id.tv_poll_btn);
			mHolder.tvPollButton.setOnClickListener(this);
			mHolder.viewRank = findViewById(R.id.view_rank);
		}
		
		// The tag must already be an Integer here, because the cast unboxes it. Tags 0, 1 and 2
		// each get their own background: a shape drawable for 0 and a colour resource for 1 and 2.
		// Any other value, such as 5, gets the grey colour and the narrower dp_2 width.
		int tag = (Integer)getTag();
		if(tag == 0) {
			mHolder.viewRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_polling_rank_1));
			// The layout params are replaced on every call, not only on the first. Without this, a
			// recycled row that last held tag 7 would keep the dp_2 width after it is rebound as
			// tag 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp_4), (int)getResources().getDimension(R.dimen.dp_44));
			mHolder.viewRank.setLayoutParams(params);
		} else if(tag == 1) {
			mHolder.viewRank.setBackgroundColor(getResources().getColor(R.color.color_ffd738));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp_4), (int)getResources().getDimension(R.dimen.dp_44));
			mHolder.viewRank.setLayoutParams(params);
		} else if(tag == 2) {
			mHolder.viewRank.setBackgroundColor(getResources().getColor(R.color.color_2e9ef8));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp_4), (int)getResources().getDimension(R.dimen.dp_44));
			mHolder.viewRank.setLayoutParams(params);
		} else {
			mHolder.viewRank.setBackgroundColor(getResources().getColor(R.color.color_999999));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp_2), (int)getResources().getDimension(R.dimen.dp_44));
			mHolder.viewRank.setLayoutParams(params);
		}
		
        // A null or empty name writes "" so that a reused row does not keep the previous item's
        // title.
        String title = mParams.getName();
        if(!TextUtils.isEmpty(title)) {
        	mHolder.tvName.setText(title);
        } else {
        	mHolder.tvName.setText("");
        }
        
        String introduce = mParams.getIntroduce();
        // Null clears the old text; an empty introduce string replaces it too.
        if(introduce != null) {
        	mHolder.tvIntroduce.setText(introduce);
        } else {
        	mHolder.tvIntroduce.setText("");
        }
        
        // A count of "12" shows as "12票". A null or empty count shows nothing rather than a bare
        // 票.
        String num = mParams.getCurVoteNumber();
        if(!TextUtils.isEmpty(num)) {
        	mHolder.tvPollNum.setText(num + "票");
        } else {
        	mHolder.tvPollNum.setText("");
        }
        
        // Passes the item's thumb URL and the content_image_test2 drawable id to
        // UIUtils.loadImage.
        UIUtils.loadImage(mHolder.ivHeadImage, mParams.getThumbUrl(), R.drawable.content_image_test2);
        
	}

	@Override
	public void onClick(View v) {
		// The poll button is the only view registered with this listener, so the switch handles
		// only tv_poll_btn.
		switch(v.getId()) {
		case R.id.tv_poll_btn:
			listener.onPollClick(mParams.getPollingItemId(), (Integer)getTag());
		}
	}
	
	/**
	 * Caches the views found in updateView so that later rebinds reuse them.
	 */
	private class Holder {
		CircleNetworkImageView ivHeadImage;
		TextView tvName;
		TextView tvIntroduce;
		TextView tvPollNum;
		TextView tvPollButton;
		View viewRank;
	}
}
