/*
 * Renders one menu entry as a grid cell from a MenuItem: a title, an icon loaded by URL through
 * the application's Volley ImageLoader, and a hint view that shows when the item's code differs
 * from the code stored in preferences for its target. updateView reads mParams, may run many
 * times, and caches the child views in a Holder on its first call. The checked state lives in
 * mChecked and is shown only through the background colour, so a list in choice mode can mark the
 * selected cell.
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

public class MenuItemViewGrid extends BaseViewGroup<MenuItem> implements Checkable 
{	
	/**
	 * Child views looked up on the first updateView call and reused on later calls.
	 */
	private Holder mHolder;
	private boolean mChecked = false;
	
	public MenuItemViewGrid(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.menu_grid_item, this);
	}

	public MenuItemViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.menu_grid_item, this);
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
			// Default and error images are set only on calls after the first, when the Holder
			// already exists. The default image is skipped when Constants.APP_TYPE is 4.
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
		// The view's tag must hold an Integer, since a null tag fails here on unboxing. When
		// APP_TYPE is 4, tag 0 loads the icon through getImage, and any other tag uses
		// setImageUrl.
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

		// 控制新条目提示
			if (mParams.getTargetView().getParams() == null) {
				mHolder.ivNewHint.setVisibility(GONE);
			} else {
				// The stored code is kept per target id, under the key "preference_menu_hint_"
				// followed by that id.
				String targetId = mParams.getTargetView()
						.getParams().getId();
				String publishedCode = PreferenceUtil
						.getInstance(getContext()).getString(
								"preference_menu_hint_"
										+ targetId);
				String newPublishedCode = mParams.getCode();
				// An empty current code hides the hint. A missing stored code hides it and saves
				// the current code as the baseline. Equal codes hide it, and different codes show
				// it. For example, a stored "3" and a current "5" show the hint, and because the
				// preference is not written in that case, the hint shows again on each update.
				if (TextUtils.isEmpty(newPublishedCode)) {
					mHolder.ivNewHint.setVisibility(GONE);
				} else if (TextUtils.isEmpty(publishedCode)) {
					mHolder.ivNewHint.setVisibility(GONE);
					PreferenceUtil
							.getInstance(getContext())
							.setString(
									"preference_menu_hint_"
											+ targetId,
									newPublishedCode);
				} else if (publishedCode.equals(newPublishedCode)) {
					mHolder.ivNewHint.setVisibility(GONE);
				} else {
					mHolder.ivNewHint.setVisibility(VISIBLE);
				}
			}
	}
	@Override
	public boolean isChecked() {
		return mChecked;
	}
	@Override
	public void setChecked(boolean checked) {
		// The background is repainted only on a real change, so repeated calls with the same value
		// do nothing.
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
	 * Requests the URL from the ImageLoader directly. The listener puts icon_default on the view
	 * while loading and on error, and the 0,0 size arguments mean no maximum width or height.
	 */
	private void getImage(ImageLoader imageLoader,String url,ImageView mImageView){
		imageLoader.get(url, 
				ImageLoader.getImageListener(mImageView,R.drawable.icon_default, R.drawable.icon_default),0,0);
	}
	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
	/**
	 * ivNewHint is found as a TextView but kept as a View, since only its visibility is changed.
	 */
	private class Holder
	{
		TextView tvTitle;
		View ivNewHint;
		NetworkImageView ivLeft;
	}
}
