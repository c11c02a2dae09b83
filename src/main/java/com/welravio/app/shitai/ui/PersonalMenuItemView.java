/*
 * Renders a personal-menu list row from a MenuItem: a title and an icon loaded by URL through the
 * application's Volley ImageLoader. updateView caches both views in a Holder on its first call and
 * redraws them from mParams on every call. The icon view is hidden when the item has no icon URL.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.menu.MenuItem;

public class PersonalMenuItemView extends BaseViewGroup<MenuItem>
{	
	private Holder mHolder;
	
	/**
	 * init runs before the layout is inflated, so it cannot reach any child view.
	 */
	public PersonalMenuItemView(Context context) {
		super(context);
		init(context);
		LayoutInflater.from(context).inflate(R.layout.personal_menu_list_item, this);
	}

	public PersonalMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		LayoutInflater.from(context).inflate(R.layout.personal_menu_list_item, this);
	}

	@Override
	public void updateView() 
	{
		// The ImageLoader is fetched from the application on every call rather than stored in a
		// field.
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoaderJson();	
		if(mHolder == null)
		{
			mHolder = new Holder();
			mHolder.tvTitle=(TextView)findViewById(R.id.tv_personal_menu_item_title);
			mHolder.ivImageShow=(NetworkImageView)findViewById(R.id.iv_personal_menu_item);
		}
		// 控制标题显示
		if(!TextUtils.isEmpty(mParams.getTitle())) {
			// An empty title clears the text, so a reused row does not keep its previous title.
			mHolder.tvTitle.setText(mParams.getTitle());
		} else {
			mHolder.tvTitle.setText("");
		}

		//控制图标显示
		String leftIcon=mParams.getLeftIcon();
		// Hiding the view with GONE also removes its space, so the row lays out as if it had no
		// icon.
		if(leftIcon!=null && !leftIcon.equals(""))
		{
			mHolder.ivImageShow.setVisibility(VISIBLE);
			mHolder.ivImageShow.setImageUrl(leftIcon, imageLoader);
		}
		else
		{
			mHolder.ivImageShow.setVisibility(GONE);
		}
	}
	
	private void init(Context context) {
		
	}

	private class Holder
	{
		TextView tvTitle;
		NetworkImageView ivImageShow;
	}
}
