/*
 * Binds a ContentItem to an image card with a title, thumbnail and a play icon for video items.
 * updateView finds the child views once into a Holder, then sets the title, hands thumbnail
 * loading to UIUtils and shows or hides the play icon by content type.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.utils.UIUtils;

public class ContentItemImageView extends BaseViewGroup<ContentItem>{
	private Holder mHolder;
	
	private class Holder{
		TextView tvTitle;
		TextView tvFollow;
		NetworkImageView ivImage;
		ImageView ivImagePlayIcon;
	}
	
	public ContentItemImageView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_image, this);
	}

	public ContentItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_image, this);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		
		((MyApplication)getContext().getApplicationContext()).getImageLoader();
		
		if(mHolder == null){
			mHolder  = new Holder();
			
			mHolder.tvTitle = (TextView) findViewById(R.id.content_image_list_item_title);
			mHolder.tvFollow = (TextView) findViewById(R.id.content_image_list_item_follow);
			
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_image_list_item_image);
			// The same placeholder drawable is used while loading and when loading fails.
			mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivImage.setErrorImageResId(R.drawable.content_image_test);
			mHolder.ivImagePlayIcon = (ImageView) findViewById(R.id.contrent_iamge_list_icon_play);
		}
		String title = mParams.getTitle();
		// An empty title falls back to the description; if that is also null or empty, the title
		// view is hidden.
		if (TextUtils.isEmpty(title)) {
			//if not set title,try to use description
			title = mParams.getDescription();
		}
		if (title != null && !("").equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		
		// The follow text is always invisible but still takes up its layout space.
		mHolder.tvFollow.setVisibility(View.INVISIBLE);
		
		// Passes the whole thumbnail array with index 0 to the shared loader.
		UIUtils.loadImage(mHolder.ivImage, mParams.getThumbUrls(), 0);
		
		String dataType = mParams.getContentType();
		// The play icon shows only when the content type is exactly video; an empty or any other
		// type hides it.
		if(TextUtils.isEmpty(dataType)){
			mHolder.ivImagePlayIcon.setVisibility(View.GONE);
		}else if(dataType .equals("video")){
			mHolder.ivImagePlayIcon.setVisibility(View.VISIBLE);
		}else{
			mHolder.ivImagePlayIcon.setVisibility(View.GONE);
		}
	}
}
