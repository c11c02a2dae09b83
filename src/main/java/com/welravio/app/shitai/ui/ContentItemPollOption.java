/*
 * Binds one poll option's name, introduction, vote count and head image, and reports taps on its
 * vote button. The vote button gets this view as its click handler when the Holder is built on the
 * first updateView. onClick passes the option's polling item id and this view's tag to the
 * listener set through setOnPollActionListener. That means both the listener and an Integer tag
 * must be set before the button is tapped.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.interfaces.InterfacePollItemSetListener;
import com.welravio.app.shitai.interfaces.OnPollingActionListener;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

public class ContentItemPollOption extends BaseViewGroup<ContentItem>
implements View.OnClickListener, InterfacePollItemSetListener{
    private Holder mHolder;
    /**
     * Gets the vote-button callback; it must be set before a tap, because onClick calls it
     * directly.
     */
    private OnPollingActionListener listener;

    @Override
    public void setOnPollActionListener(OnPollingActionListener listener){
    	this.listener = listener;
    }

    public ContentItemPollOption(Context context) {
        super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_poll_option, this);
	}

	public ContentItemPollOption(Context context, AttributeSet attrs) {
		super(context, attrs);
    	LayoutInflater.from(context).inflate(R.layout.content_item_poll_option, this);
	}
	@Override
	public void updateView() {
		super.updateView();
		if(mHolder == null){
			mHolder = new Holder();
			mHolder.ivHeadImage = (CircleNetworkImageView) findViewById(R.id.iv_pic);
			mHolder.tvName = (TextView) findViewById(R.id.tv_title);
			mHolder.tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
			mHolder.tvPollNum = (TextView) findViewById(R.id.tv_poll_num);
			mHolder.tvPollButton = (TextView) findViewById(R.id.tv_poll_btn);
			// Registered once, when the holder is built, with this view as the handler.
			mHolder.tvPollButton.setOnClickListener(this);
		}
		String name = mParams.getName();
		if (!TextUtils.isEmpty(name)) {
			mHolder.tvName.setText(name);
		} else {
			// Empty text is set explicitly so a reused view does not keep the previous option's
			// name.
			mHolder.tvName.setText("");
		}
		String content = mParams.getIntroduce();
		if (content != null) {
			mHolder.tvIntroduce.setText(content);
		} else {
			mHolder.tvIntroduce.setText("");
		}
		String fromStr = mParams.getCurVoteNumber();
		if(!TextUtils.isEmpty(fromStr)) {
			// A vote number of "12" shows as "12" with the vote suffix appended; an empty one
			// clears the text.
			mHolder.tvPollNum.setText(fromStr + "票");
		} else {
			mHolder.tvPollNum.setText("");
		}
		/**加载图片*/
		UIUtils.loadImage(mHolder.ivHeadImage,mParams.getThumbUrl(), R.drawable.content_image_test2);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_poll_btn){
			// getTag must hold an Integer, since the cast throws on any other type; it is passed
			// along with the item id as the option's position.
			listener.onPollClick(mParams.getPollingItemId(),(Integer)getTag());
		}
	}


	/**
	 * 关联控件
	 */
    private class Holder {
		TextView tvName;
		TextView tvIntroduce;
		TextView tvPollNum;
		CircleNetworkImageView ivHeadImage;
		TextView tvPollButton;
    }
}
