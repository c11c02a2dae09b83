/*
 * Shows one vote option from an Item as a CheckBox labelled with its title, inside a layout that
 * is hidden when the title is empty. The item implements Checkable, so a list in choice mode can
 * drive the CheckBox through setChecked. That only works after updateView has built the Holder.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.summary.Item;

public class VoteItemView extends BaseViewGroup<Item> implements Checkable
{	
	private Holder mHolder;
	/**
	 * Mirrors the CheckBox. It changes only through setChecked once the Holder exists.
	 */
	private boolean mChecked = false;
	
	public VoteItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.vote_list_item, this);
	}

	public VoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vote_list_item, this);
	}

	@Override
	public void updateView() 
	{
		super.updateView();
		if(mHolder == null) {
			mHolder = new Holder();
			mHolder.voteRadio = (CheckBox)findViewById(R.id.summary_news_vote_checkbox);
			mHolder.checkoutLayout = (LinearLayout)findViewById(R.id.summary_news_vote_layout);
		}
		// The layout is made visible first, so a reused row that was hidden shows again when its
		// new item has a title.
		mHolder.checkoutLayout.setVisibility(VISIBLE);
		String title = mParams.getTitle();
		if(!TextUtils.isEmpty(title)) {
			mHolder.voteRadio.setVisibility(VISIBLE);
			mHolder.voteRadio.setText(title);
		} else {
			// With an empty title, the whole option, CheckBox included, is removed from the
			// layout.
			mHolder.checkoutLayout.setVisibility(GONE);
		}
	}
	
	@Override
	public boolean isChecked() {
		return mChecked;
	}
	
	@Override
	public void setChecked(boolean checked) {
		// Calls that arrive before the first updateView are dropped, so mChecked stays unchanged
		// until the CheckBox exists.
		if(mHolder == null || mHolder.voteRadio == null)
			return;
		if (mChecked != checked) {
			mChecked = checked;
			// The CheckBox is updated only when the value changes, so it stays in step with
			// mChecked.
			if(mChecked){
				mHolder.voteRadio.setChecked(true);
			}else{
				mHolder.voteRadio.setChecked(false);
			}
		}
	}
	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
	private class Holder {
		LinearLayout checkoutLayout;
		CheckBox voteRadio;
	}
}
