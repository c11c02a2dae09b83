/*
 * Draws one grid cell of the main index menu: a title and a network icon taken from a MenuItem.
 * The views are looked up once into a Holder, then each updateView sets the title's visibility and
 * passes the icon URL to UIUtils.loadImage.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.menu.MenuItem;
import com.welravio.app.shitai.utils.UIUtils;

public class MainIndexMenuItemViewGrid extends BaseViewGroup<MenuItem> {

	private Holder mHolder;
	public MainIndexMenuItemViewGrid(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_main_index_menu_grid, this);
	}

	public MainIndexMenuItemViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_main_index_menu_grid, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		MyApplication app = (MyApplication)getContext().getApplicationContext();
		// The default and error images are both icon_default, so a cell still shows an icon while
		// loading and when a load fails.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle=(TextView)findViewById(R.id.find_menu_text);
			mHolder.ivImageShow=(NetworkImageView)findViewById(R.id.find_menu_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.icon_default);
			mHolder.ivImageShow.setErrorImageResId(R.drawable.icon_default);
		}
		//文字
		String title = mParams.getTitle();
		// A null or empty title hides the text view rather than leaving a blank line in the cell.
		if (title != null && !title.equals("")) {
			mHolder.tvTitle.setVisibility(VISIBLE);
			mHolder.tvTitle.setText(mParams.getTitle());
		} else {
			mHolder.tvTitle.setVisibility(GONE);
		}
		//图片
		String img = mParams.getIcon();
		// How a null or empty URL is handled is decided inside UIUtils.loadImage, not here.
		UIUtils.loadImage(mHolder.ivImageShow, img);
	}


	private class  Holder{
		TextView tvTitle;
		NetworkImageView ivImageShow;
	}
}
