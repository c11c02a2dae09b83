/*
 * Binds a ContentItem to a compact card with a title, thumbnail, commodity info, distance from the
 * stored GPS position and a new-item marker. updateView looks up the child views once into a
 * Holder. It then reads mParams, the item held by BaseViewGroup, and values from PreferenceUtil to
 * set text and visibility. The info, distance and marker are updated only when the item carries a
 * commodity.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.Commodity;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.MapUtil;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.TimeUtil;

import java.util.Date;

public class ContentItemImageAndTextView9 extends BaseViewGroup<ContentItem>{
	private Holder mHolder;
	
	/**
	 * Holds the child views resolved on the first updateView, so later binds reuse them.
	 */
	private class Holder{		
		TextView tvTitle;
		NetworkImageView ivImageShow;
		ImageView ivNewHint;
		TextView tv1,tv3;
	}
	
	public ContentItemImageAndTextView9(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_9, this);
	}

	public ContentItemImageAndTextView9(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_9, this);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		
		final ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		
		if(mHolder == null){
			mHolder  = new Holder();
			
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_3_title);
			
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_3_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint=(ImageView) findViewById(R.id.content_imageandtext_3_image_new);
			
			mHolder.tv1 = (TextView) findViewById(R.id.content_imageandtext_3_desc);
			mHolder.tv3 = (TextView) findViewById(R.id.content_imageandtext_3_tv3);
		}
		
		
		String title = mParams.getTitle();
		
		if (title != null && !("").equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		// A null thumbnail array or an empty first URL passes a null URL, which clears any pending
		// network image, and then shows the placeholder drawable.
		if(mParams.getThumbUrls()!=null){
			String url = mParams.getThumbUrls()[0];
			if(url != null && !url.equals("")){
				mHolder.ivImageShow.setVisibility(VISIBLE);
				mHolder.ivImageShow.setImageUrl(url, imageLoader); 
			}else{
				mHolder.ivImageShow.setImageUrl(null, imageLoader);
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			}
		}else{
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}
		Commodity com = mParams.getCommodity();
		if(com != null){
			mHolder.tv1.setText(com.getInfo());
			
			PreferenceUtil pu = PreferenceUtil.getInstance(getContext());
			String gpsx = pu.getString("preference_gps_lon");
			String gpsy = pu.getString("preference_gps_lat");
			// An empty stored longitude or latitude hides the distance. Otherwise both coordinate
			// pairs are parsed as doubles and passed longitude first, with the user position
			// before the commodity position.
			if(TextUtils.isEmpty(gpsx) || TextUtils.isEmpty(gpsy)){
				mHolder.tv3.setVisibility(GONE);
			}else{
				double dis = MapUtil.GetShortDistance(
						Double.parseDouble(pu.getString("preference_gps_lon")), 
						Double.parseDouble(pu.getString("preference_gps_lat")), 
						Double.parseDouble(com.getLongitude()), 
						Double.parseDouble(com.getLatitude()));			
				mHolder.tv3.setText(MapUtil.getDistanceString(dis));	
				// Shown again explicitly, since a previous bind may have hidden this view.
				mHolder.tv3.setVisibility(VISIBLE);
			}
			
    	    String installdate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
    	    
    	    String contentdate = mParams.getDate();
    	    if(TextUtils.isEmpty(installdate) || TextUtils.isEmpty(contentdate)){
    	    	mHolder.ivNewHint.setVisibility(View.GONE);
    	    }else{
    	    	// The install date preference holds epoch milliseconds as a string.
    	    	Date install = new Date(Long.parseLong(installdate));
        	    Date content = TimeUtil.strToDate(contentdate);
        	    // Content dated before the install time, or with a date that failed to parse,
        	    // never shows the marker. Content dated on or after it shows the marker unless a
        	    // true boolean is stored under the item id.
        	    if(content == null || install.compareTo(content)>0){
        	    	mHolder.ivNewHint.setVisibility(View.GONE);
        	    }else{
        	    	String id = mParams.getId();
        	    	if(PreferenceUtil.getInstance(getContext()).getBoolean(id)){
        	    		mHolder.ivNewHint.setVisibility(View.GONE);
        	    	}else{
        	    		mHolder.ivNewHint.setVisibility(View.VISIBLE);
        	    	}
        	    }
    	    }
		}
	}
}
