/*
 * Binds a ContentItem to a card with a title, thumbnail, commodity deadline, info, current price,
 * struck-through old price, view count and a new-item marker. The constructors inflate the layout
 * and read two format strings. updateView then resolves the child views once into a Holder and
 * refreshes every field from mParams, the item held by BaseViewGroup. The new-item marker compares
 * the install time stored in PreferenceUtil with the item's date, then checks a boolean preference
 * stored for that item.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.TimeUtil;

import java.util.Date;

public class ContentItemImageAndTextView4 extends BaseViewGroup<ContentItem>{
	private Holder mHolder;
	/**
	 * Format patterns loaded once per view; updateView fills them with String.format on each bind.
	 */
	private String mOldPriceStr;
	private String mClickNumStr;
	
	/**
	 * Child views found on the first updateView and reused on later binds, so findViewById runs
	 * once per view.
	 */
	private class Holder{		
		TextView tvTitle;
		NetworkImageView ivImageShow;
		ImageView ivNewHint;
		TextView tv1,tv2,tv3,tv4,tv5;
	}
	
	public ContentItemImageAndTextView4(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_4, this);
		mOldPriceStr = context.getResources().getString(R.string.old_price);
		mClickNumStr = context.getResources().getString(R.string.viewed_num);
	}

	public ContentItemImageAndTextView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_4, this);
		mOldPriceStr = context.getResources().getString(R.string.old_price);
		mClickNumStr = context.getResources().getString(R.string.viewed_num);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		
		final ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		
		if(mHolder == null){
			mHolder  = new Holder();
			
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_4_title);
			
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_4_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint=(ImageView) findViewById(R.id.content_imageandtext_4_image_new);
			
			mHolder.tv1 = (TextView) findViewById(R.id.content_imageandtext_4_tv1);
			mHolder.tv2 = (TextView) findViewById(R.id.content_imageandtext_4_tv2);
			mHolder.tv3 = (TextView) findViewById(R.id.content_imageandtext_4_tv3);
			mHolder.tv4 = (TextView) findViewById(R.id.content_imageandtext_4_tv4);
			// Adds the strike-through flag to tv4's existing paint flags with a bitwise OR, so
			// flags already set are kept; this runs once because the paint persists across binds.
			mHolder.tv4.getPaint().setFlags(mHolder.tv4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
			mHolder.tv5 = (TextView) findViewById(R.id.content_imageandtext_4_tv5);
		}
		
		String title = mParams.getTitle();
		if (title != null && !("").equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		// A null thumbnail array or an empty first URL passes a null URL, which clears the network
		// request, and then shows the local placeholder drawable.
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
			if(!TextUtils.isEmpty(com.getDeadline())){
				Date date = new Date();
				// Appends a 24:00:00 time to the deadline date before parsing; a null parse result
				// skips the expired test below.
				Date deaddate = TimeUtil.strToDate(com.getDeadline() + " 24:00:00");
				// A deadline containing 2099 shows the unlimited text and is checked first, so it
				// never reaches the expired test. Each branch sets the text colour, because a
				// reused view may still be red from an earlier item.
				if(com.getDeadline().contains("2099")){
					mHolder.tv1.setText(R.string.unlimited_duration);
					mHolder.tv1.setTextColor(Color.parseColor("#666666"));
				}else if(deaddate != null && date.compareTo(deaddate) == 1){
					mHolder.tv1.setText(R.string.pass_duration);
					mHolder.tv1.setTextColor(Color.RED);
				}else{
					mHolder.tv1.setText(com.getDeadline());
					mHolder.tv1.setTextColor(Color.parseColor("#666666"));
				}
			}else{
				mHolder.tv1.setText("");
			}
			mHolder.tv2.setText(com.getInfo());
			mHolder.tv3.setText(com.getPrice()+"");
			
			String oldprice = String.format(mOldPriceStr,com.getNormalPrice());
			mHolder.tv4.setText(oldprice);
			
			String viewednum = String.format(mClickNumStr, mParams.getClickCount());
			mHolder.tv5.setText(viewednum);
			
    	    // The install time is stored as a string of epoch milliseconds and parsed with
    	    // Long.parseLong below.
    	    String installdate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
    	    
    	    String contentdate = mParams.getDate();
    	    if(TextUtils.isEmpty(installdate) || TextUtils.isEmpty(contentdate)){
    	    	mHolder.ivNewHint.setVisibility(View.GONE);
    	    }else{
    	    	Date install = new Date(Long.parseLong(installdate));
        	    Date content = TimeUtil.strToDate(contentdate);
        	    // The marker is hidden when the content date failed to parse or falls before the
        	    // install time. For example, install at 1000 ms and content at 2000 ms passes this
        	    // test and moves on to the per-item check.
        	    if(content == null || install.compareTo(content)>0){
        	    	mHolder.ivNewHint.setVisibility(View.GONE);
        	    }else{
        	    	String id = mParams.getId();
        	    	// A true boolean stored under the item's id hides the marker; otherwise the
        	    	// marker is shown.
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
