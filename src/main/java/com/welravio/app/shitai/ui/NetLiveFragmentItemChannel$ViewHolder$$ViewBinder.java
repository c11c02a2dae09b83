/*
 * Fills and clears the five view fields of NetLiveFragmentItemChannel.ViewHolder through
 * ButterKnife. bind runs when the holder calls ButterKnife.bind: it looks each view up by id in
 * source and casts it to the field's type. unbind sets the same fields back to null.
 */
package com.welravio.app.shitai.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.welravio.app.shitai.R;

public class NetLiveFragmentItemChannel$ViewHolder$$ViewBinder<T extends NetLiveFragmentItemChannel.ViewHolder>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_pic, "field 'mIvPic'");
		target.mIvPic = finder.castView(view, R.id.iv_pic, "field 'mIvPic'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
		target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
		view = finder.findRequiredView(source, R.id.tv_descript, "field 'mTvDescript'");
		target.mTvDescript = finder.castView(view, R.id.tv_descript, "field 'mTvDescript'");
		view = finder.findRequiredView(source, R.id.tv_live_state, "field 'tv_live_state'");
		target.tv_live_state = finder.castView(view, R.id.tv_live_state, "field 'tv_live_state'");
		view = finder.findRequiredView(source, R.id.tv_live_number, "field 'tv_live_number'");
		target.tv_live_number = finder.castView(view, R.id.tv_live_number, "field 'tv_live_number'");
	}

	@Override
	public void unbind(T target) {
		target.mIvPic = null;
		target.mTvTitle = null;
		target.mTvDescript = null;
		target.tv_live_state = null;
		target.tv_live_number = null;
	}
}
