/*
 * Draws a menu entry in the menu_grid_item1 layout: the title, a URL icon loaded with the
 * application's Volley ImageLoader, and a hint that appears when the item's code no longer matches
 * the code saved for its target. Each updateView call redraws from mParams, and the first call
 * also caches the views in a Holder. Checked state is kept in mChecked and drawn as a background
 * colour for list choice modes.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.menu.MenuItem;
import com.welravio.app.shitai.common.PreferenceUtil;

public class MenuItemViewGrid1 extends BaseViewGroup<MenuItem> implements Checkable
{	
	/**
	 * Filled by the first updateView call. It is null before that call.
	 */
	private Holder mHolder;
	private boolean mChecked = false;
	
	public MenuItemViewGrid1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.menu_grid_item1, this);
	}

	public MenuItemViewGrid1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.menu_grid_item1, this);
	}

	@Override
	public void updateView() 
	{
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoaderJson();	
		if(mHolder == null)
		{
			mHolder = new Holder();
			mHolder.tvTitle = (TextView)findViewById(R.id.text);
			mHolder.ivNewHint=(TextView)findViewById(R.id.hint);
			mHolder.ivLeft=(NetworkImageView)findViewById(R.id.image);
		}
		else
		{
			// These image settings apply only on calls after the first, when the Holder already
			// exists. When Constants.APP_TYPE is 4, only the error image is set.
			if(Constants.APP_TYPE!=4)
			mHolder.ivLeft.setDefaultImageResId(R.drawable.icon_default);
			mHolder.ivLeft.setErrorImageResId(R.drawable.icon_default);
		}

		String title=mParams.getTitle();
		if(title!=null && !title.equals(""))
		{
			mHolder.tvTitle.setVisibility(VISIBLE);
			mHolder.tvTitle.setText(mParams.getTitle());
		}
		else
		{
			mHolder.tvTitle.setVisibility(GONE);
		}
		// getTag must return an Integer, because a null tag fails to unbox. With APP_TYPE 4, a tag
		// of 0 routes the icon through getImage rather than setImageUrl.
		int tag=(Integer) getTag();
		String leftIcon=mParams.getLeftIcon();
		if(leftIcon!=null && !leftIcon.equals(""))
		{
			mHolder.ivLeft.setVisibility(VISIBLE);
			if(Constants.APP_TYPE==4){
				if(tag==0)
					getImage(imageLoader, leftIcon,mHolder.ivLeft);
				else
					mHolder.ivLeft.setImageUrl(leftIcon, imageLoader);
			}else
				mHolder.ivLeft.setImageUrl(leftIcon, imageLoader);
		}
		else
		{
			mHolder.ivLeft.setVisibility(GONE);
		}
		{
			// Without target params there is no id to key the stored code on, so the hint stays
			// hidden.
			if (mParams.getTargetView().getParams() == null) {
				mHolder.ivNewHint.setVisibility(GONE);
			} else {
				String targetId = mParams.getTargetView()
						.getParams().getId();
				String publishedCode = PreferenceUtil.getInstance(getContext()).getString("preference_menu_hint_" + targetId);
				String newPublishedCode = mParams.getCode();
				// The first non-empty code seen for a target is saved and hides the hint. Later
				// codes equal to it also hide the hint, and different ones show it. For example,
				// saved "a1" and current "a2" show the hint, and it keeps showing because this
				// branch saves nothing.
				if (TextUtils.isEmpty(newPublishedCode)) {
					mHolder.ivNewHint.setVisibility(GONE);
				} else if (TextUtils.isEmpty(publishedCode)) {
					mHolder.ivNewHint.setVisibility(GONE);
					PreferenceUtil.getInstance(getContext()).setString("preference_menu_hint_" + targetId,newPublishedCode);
				} else if (publishedCode.equals(newPublishedCode)) {
					mHolder.ivNewHint.setVisibility(GONE);
				} else {
					mHolder.ivNewHint.setVisibility(VISIBLE);
				}
			}
		}
	}
	@Override
	public boolean isChecked() {
		return mChecked;
	}
	@Override
	public void setChecked(boolean checked) {
		// An unchanged value skips the repaint.
		if (mChecked != checked) {
			mChecked = checked;
			if(mChecked){
				this.setBackgroundColor(Color.parseColor("#99184754"));
			}else{
				this.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	/**
	 * Loads directly through the ImageLoader with a listener that uses icon_default both as the
	 * placeholder and on failure. 0,0 leaves the size unbounded.
	 */
	private void getImage(ImageLoader imageLoader,String url,ImageView mImageView){
		imageLoader.get(url,
				ImageLoader.getImageListener(mImageView,R.drawable.icon_default, R.drawable.icon_default),0,0);
	}
	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
	private class Holder
	{
		TextView tvTitle;
		/**
		 * Only the visibility of ivNewHint is used, so it is held as a plain View.
		 */
		View ivNewHint;
		NetworkImageView ivLeft;
	}
}
