/*
 * Shows one entry of an episode list, inflated from episode_list_item, and implements Checkable.
 * updateView creates the Holder of child views and fills the episode label, subtitle and enabled
 * state from the EpisodeItem in mParams. setChecked and toggle mirror the checked flag as the
 * selected state of the label, the subtitle and the row layout. setChecked reads the Holder, so
 * updateView must have run once before the view is checked.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.summary.EpisodeItem;

/**
 * 
 * @Description: 选集LIST ITEM
 * 
 */
public class EpisodeItemView extends BaseViewGroup<EpisodeItem> implements Checkable {

	private class Holder {
		TextView tvEpisode;
		TextView tvTitle;
		LinearLayout view;
	}

	private Holder mHolder;

	public EpisodeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.episode_list_item, this);
	}

	public EpisodeItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.episode_list_item, this);
	}
	@Override
	public void updateView() {
		super.updateView();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvEpisode = (TextView) findViewById(R.id.iv_episode_item_time);
			mHolder.tvTitle = (TextView) findViewById(R.id.iv_episode_item_name);
			mHolder.view = (LinearLayout) findViewById(R.id.ll_episode_list_item);

		}
		// With no time text, the label comes from the view's tag, which must be an Integer index
		// or null. A tag of 0 gives " No.1 " and a null tag gives " No.?".
		if (TextUtils.isEmpty(mParams.getTime())) {
			Integer num = (Integer)this.getTag();
			if(num!=null){
				mHolder.tvEpisode.setText(" No."+(num+1)+" ");
			}else{
				mHolder.tvEpisode.setText(" No.?");
			}
		} else {
			mHolder.tvEpisode.setText(mParams.getTime());
		}
		String subTitle = mParams.getSubtitle();
		// A null or empty subtitle hides the row with GONE, so the label alone fills the item.
		if (subTitle != null && !"".equals(subTitle)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(subTitle);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		// Both text views are enabled only when isPlay is true, so they follow the item's playable
		// flag on each bind.
		if (mParams.isPlay()) {
			mHolder.tvEpisode.setEnabled(true);
			mHolder.tvTitle.setEnabled(true);
		} else {
			mHolder.tvEpisode.setEnabled(false);
			mHolder.tvTitle.setEnabled(false);
		}
	}
	
	
	/**
	 * Kept apart from the views so isChecked answers even before any view state changes.
	 */
	private boolean mChecked = false;

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Returns without touching views when the state is unchanged, so a first setChecked(false)
		// does nothing because mChecked starts false.
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked) {
				mHolder.tvEpisode.setSelected(true);
				mHolder.tvTitle.setSelected(true);
				mHolder.view.setSelected(true);
			} else {
				mHolder.tvEpisode.setSelected(false);
				mHolder.tvTitle.setSelected(false);
				mHolder.view.setSelected(false);
			}
		}

	}

	@Override
	public void toggle() {
		// Goes through setChecked so the selected states of the three views stay in step with
		// mChecked.
		setChecked(!mChecked);

	}

}
