/*
 * Binds a content item with a commodity to a reusable row inflated from
 * content_item_imageandtext_11. The row shows title, thumbnail, a summary, a viewed count,
 * distance from the stored GPS position and a "new" marker. Both constructors also read the
 * viewed_num format string once into a field. updateView caches the child views in a Holder, fills
 * title and image from the item, and fills the commodity-dependent views only when getCommodity
 * returns non-null. Position, install time and read flags all come from PreferenceUtil.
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

public class ContentItemImageAndTextView11 extends BaseViewGroup<ContentItem>{

	private Holder mHolder;
	/**
	 * Read from R.string.viewed_num in either constructor, so each bind formats without a resource
	 * lookup.
	 */
	private String mClickNumStr;//点击数量
	
	public ContentItemImageAndTextView11(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_11, this);
		mClickNumStr = context.getResources().getString(R.string.viewed_num);
	}
	public ContentItemImageAndTextView11(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_11, this);
		mClickNumStr = context.getResources().getString(R.string.viewed_num);
	}
	@Override
	public void updateView() {
		super.updateView();
		// Cast requires the application context to be MyApplication.
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		// One-time lookup of child views. tv3 uses an id from the content_imageandtext_3 naming
		// set, so this layout must define that id.
		if(mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView)findViewById(R.id.content_imageandtext_4_title);
			mHolder.ivImageShow = (NetworkImageView)findViewById(R.id.content_imageandtext_4_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView)findViewById(R.id.content_imageandtext_4_image_new);
			mHolder.tv2 = (TextView)findViewById(R.id.content_imageandtext_4_tv2);	
			mHolder.tv5 = (TextView)findViewById(R.id.content_imageandtext_4_tv5);	
			mHolder.tv3 = (TextView)findViewById(R.id.content_imageandtext_3_tv3);
		}
		
		String title = mParams.getTitle();
		if(title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}else{
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		
		// Only index 0 of the thumbnail array is loaded. A null array or empty first URL clears
		// the Volley request and sets content_image_test directly.
		if(mParams.getThumbUrls() != null) {
			String url = mParams.getThumbUrls()[0];
			if(url != null && !url.equals("")){
				mHolder.ivImageShow.setVisibility(View.VISIBLE);
				mHolder.ivImageShow.setImageUrl(url, imageLoader);
			}else{
				mHolder.ivImageShow.setImageUrl(null, imageLoader);
				mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
			}
		}else{
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}
		
		// Summary, viewed count, distance and the new marker are only refreshed when a commodity
		// is present.
		Commodity commodity= mParams.getCommodity();
		if(commodity != null) {
			mHolder.tv2.setText(commodity.getInfo());
			
			// The click count is the format argument; for example, a count of 12 is substituted
			// into the viewed_num pattern.
			String clickNum = String.format(mClickNumStr, mParams.getClickCount());
			mHolder.tv5.setText(clickNum);
			
			PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getContext());
			String gpsLon = preferenceUtil.getString("preference_gps_lon");
			String gpsLat = preferenceUtil.getString("preference_gps_lat");
			// Both stored coordinates must be non-empty before distance is computed. The call
			// takes the user's longitude and latitude first, then the commodity's longitude and
			// latitude.
			if(!TextUtils.isEmpty(gpsLon) && !TextUtils.isEmpty(gpsLat)) {
				double shortDistance = MapUtil.GetShortDistance(Double.parseDouble(preferenceUtil.getString("preference_gps_lon")), 
						Double.parseDouble(preferenceUtil.getString("preference_gps_lat")), 
						Double.parseDouble(commodity.getLongitude()),
						Double.parseDouble(commodity.getLatitude()));
				mHolder.tv3.setText(MapUtil.getDistanceString(shortDistance));
				mHolder.tv3.setVisibility(View.VISIBLE);
			}else{
				mHolder.tv3.setVisibility(View.GONE);
			}

			// The install time preference holds epoch milliseconds as text.
			String installDate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
			String date = mParams.getDate();
			if(!TextUtils.isEmpty(installDate) && !TextUtils.isEmpty(date)) {
				Date parseDate = new Date(Long.parseLong(installDate));
				Date itemDate = TimeUtil.strToDate(date);
				// Items dated before the install, or with a date TimeUtil cannot parse, never show
				// the marker. An item dated at or after the install (compareTo of 0 or less) shows
				// it unless the id's flag is set.
				if(itemDate == null || parseDate.compareTo(itemDate) > 0 ) {
					mHolder.ivNewHint.setVisibility(View.GONE);
				}else{
					String id = mParams.getId();
					// The boolean preference keyed by the item id decides between hiding and
					// showing the marker for newer items.
					if(PreferenceUtil.getInstance(getContext()).getBoolean(id)) {
						mHolder.ivNewHint.setVisibility(View.GONE);
					}else{
						mHolder.ivNewHint.setVisibility(View.VISIBLE);
					}
				}
			}else{
				mHolder.ivNewHint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * View cache for one row, filled on the first bind.
	 */
	@SuppressWarnings("unused")
	private class Holder{
		public NetworkImageView ivImageShow;
		public TextView tvTitle;
		public TextView tv2; //摘要
		public TextView tv3; //距离
		public TextView tv5;//点击次数
		public ImageView ivNewHint; //最新标志
	}
}
