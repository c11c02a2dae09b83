/*
 * Binds a ContentItem to a card showing a title, thumbnail, star rating, average price, commodity
 * info, distance from the stored GPS position, a theme label and a new-item marker. updateView
 * finds the child views once into a Holder. It then reads mParams, the item held by BaseViewGroup,
 * and PreferenceUtil to set each view's text and visibility. The commodity fields, the marker and
 * the theme are only updated when the item has a commodity.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class ContentItemImageAndTextView6 extends BaseViewGroup<ContentItem>{
	private Holder mHolder;

	public ContentItemImageAndTextView6(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_6, this);
	}

	public ContentItemImageAndTextView6(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_6, this);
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
			
			mHolder.ratBar = (RatingBar) findViewById(R.id.content_imageandtext_3_ratingBar1);
			
			mHolder.tv1 = (TextView) findViewById(R.id.content_imageandtext_3_tv1);
			mHolder.tv2 = (TextView) findViewById(R.id.content_imageandtext_3_tv2);
			mHolder.tv3 = (TextView) findViewById(R.id.content_imageandtext_3_tv3);
			mHolder.tv4 = (TextView) findViewById(R.id.content_imageandtext_6_theme);
		}
		
		String title = mParams.getTitle();
		
		if (title != null && !("").equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		// Takes the first thumbnail URL, or null when the array is null. A null or empty URL
		// clears the network request and falls back to the placeholder drawable.
		String url = mParams.getThumbUrls() != null ? mParams.getThumbUrls()[0] : null;
		if(url != null && !url.equals("")){
			mHolder.ivImageShow.setVisibility(VISIBLE);
			mHolder.ivImageShow.setImageUrl(url, imageLoader); 
		}else{
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}
		Commodity com = mParams.getCommodity();
		
		if(com != null){
			mHolder.ratBar.setRating(com.getStar());
		

			// The average_price resource is used as a format pattern and filled with the commodity
			// price.
			String avgprice = String.format(getContext().getResources().getString(R.string.average_price),com.getPrice());
			mHolder.tv1.setText(avgprice);
			mHolder.tv2.setText(com.getInfo());
			
			PreferenceUtil pu = PreferenceUtil.getInstance(getContext());
			// The stored longitude and latitude are strings; if either is empty, the distance view
			// is hidden.
			String gpsx = pu.getString("preference_gps_lon");
			String gpsy = pu.getString("preference_gps_lat");
			if(TextUtils.isEmpty(gpsx) || TextUtils.isEmpty(gpsy)){
				mHolder.tv3.setVisibility(GONE);
			}else{
				// Arguments go in the order user longitude, user latitude, commodity longitude,
				// commodity latitude. The commodity coordinates are parsed from strings here, and
				// MapUtil formats the resulting distance for display.
				double dis = MapUtil.GetShortDistance(
						Double.parseDouble(pu.getString("preference_gps_lon")), 
						Double.parseDouble(pu.getString("preference_gps_lat")), 
						Double.parseDouble(com.getLongitude()), 
						Double.parseDouble(com.getLatitude()));			
				mHolder.tv3.setText(MapUtil.getDistanceString(dis));	
				// Visibility is restored explicitly because an earlier bind of this view may have
				// hidden it.
				mHolder.tv3.setVisibility(View.VISIBLE);
			}
			
			
    	    String installdate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
    	    
    	    String contentdate = mParams.getDate();
    	    if(TextUtils.isEmpty(installdate) || TextUtils.isEmpty(contentdate)){
    	    	mHolder.ivNewHint.setVisibility(View.GONE);
    	    }else{
    	    	Date install = new Date(Long.parseLong(installdate));
        	    Date content = TimeUtil.strToDate(contentdate);
        	    // The marker is hidden when the content date did not parse or is earlier than the
        	    // install time, which is read as epoch milliseconds. Otherwise, a true boolean
        	    // preference keyed by the item id hides it.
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
    	    
    	    String theme = mParams.getTheme();
    	    // An empty or null theme hides the label, so no text from a previous item stays
    	    // visible.
    	    if(!TextUtils.isEmpty(theme)){
    	    	mHolder.tv4.setText(theme);
    	    	mHolder.tv4.setVisibility(View.VISIBLE);
    	    }else{
    	    	mHolder.tv4.setVisibility(View.GONE);
    	    }
		}
	}
	
	private class Holder{		
		TextView tvTitle;
		NetworkImageView ivImageShow;
		ImageView ivNewHint;
		RatingBar ratBar;
		TextView tv1,tv2,tv3,tv4;
	}
}
