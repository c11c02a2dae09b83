/*
 * Shows one episode of a video series as a row whose single text is set from the bound EpisodeItem
 * when updateView runs.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.summary.EpisodeItem;

/**
 * Episode row of a video series.
 */
public class ContentItemVodEpisode extends BaseViewGroup<EpisodeItem> {

	public ContentItemVodEpisode(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_vod_episode, this);
	}

	public ContentItemVodEpisode(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_vod_episode, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		// The subtitle is preferred. The video name appears only when the subtitle is null, so an
		// empty subtitle still wins over the name.
		setText(R.id.tv_title, mParams.getSubtitle() != null ? mParams.getSubtitle() : mParams.getVideoName());
	}
}
