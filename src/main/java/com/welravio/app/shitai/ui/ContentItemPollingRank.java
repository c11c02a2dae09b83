/*
 * Shows one ranking row, with name, current vote count and rank, all taken as plain strings from a
 * ContentItem. The first updateView caches the three text views in a Holder, and every call
 * rewrites all three.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;

public class ContentItemPollingRank extends BaseViewGroup<ContentItem>{
	
	private Holder mHolder = null;
	
	public ContentItemPollingRank(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_polling_rank, this);
	}
	
	public ContentItemPollingRank(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_polling_rank, this);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		if(null == mHolder) {
			mHolder = new Holder();
			mHolder.tvName = (TextView)findViewById(R.id.content_item_polling_name);
			mHolder.tvNum = (TextView)findViewById(R.id.content_item_polling_num);
			mHolder.tvRank = (TextView)findViewById(R.id.content_item_polling_rank);
		}
		
		// Each null or empty field is written as "" rather than left alone, so a recycled row
		// never shows the last item's text.
		String name = mParams.getName();
        if(!TextUtils.isEmpty(name)) {
        	mHolder.tvName.setText(name);
        } else{
        	mHolder.tvName.setText("");
        }
        
        // The vote count is shown as is, with no 票 suffix, unlike the poll option row.
        String num = mParams.getCurVoteNumber();
        if(!TextUtils.isEmpty(num)) {
        	mHolder.tvNum.setText(num);
        } else {
        	mHolder.tvNum.setText("");
        }
        
        String rank = mParams.getRank();
        if(!TextUtils.isEmpty(rank)) {
        	mHolder.tvRank.setText(rank);
        } else {
        	mHolder.tvRank.setText("");
        }
	}
	
	/**
	 * Holds the three text views that are looked up once in updateView.
	 */
	private class Holder {
		TextView tvName;
		TextView tvNum;
		TextView tvRank;
	}
}
