/*
 * A row view bound to a CategoryItem. Both constructors inflate the same layout into the view
 * itself, and updateView fills in the title and loads the icon by URL through UIUtils.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.category.CategoryItem;
import com.welravio.app.shitai.utils.UIUtils;

/**
 * Live category row (TV, radio): icon and title.
 */
public class CategoryItemLive extends BaseViewGroup<CategoryItem> {

	public CategoryItemLive(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.category_item_live, this);
	}

	public CategoryItemLive(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.category_item_live, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		// Nothing is bound until params are set; the row keeps whatever it already showed.
		if (mParams == null) {
			return;
		}
		setText(R.id.tv_title, mParams.getTitle());
		UIUtils.display(getContext(), (ImageView) findViewById(R.id.iv_pic), mParams.getIconUrl(), R.drawable.icon_default, R.drawable.icon_default);
	}
}
