/*
 * A banner page bound to a GalleryItems. Both constructors inflate the same layout into the view
 * itself. updateView writes the description into the title field and loads the image URL, passing
 * content_image_test as both drawable arguments.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.summary.GalleryItems;
import com.welravio.app.shitai.utils.UIUtils;

/**
 * Activity banner page of a product: picture and its caption.
 */
public class ContentActivityView extends BaseViewGroup<GalleryItems> {

	public ContentActivityView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_activity_view, this);
	}

	public ContentActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_activity_view, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		if (mParams == null) {
			return;
		}
		// The caption comes from getDescription, not from a title getter, even though it fills
		// tv_title.
		setText(R.id.tv_title, mParams.getDescription());
		UIUtils.display(getContext(), (ImageView) findViewById(R.id.iv_pic), mParams.getImageUrl(), R.drawable.content_image_test, R.drawable.content_image_test);
	}
}
