/*
 * Binds a content item describing a commodity to a reusable row inflated from
 * content_item_imageandtext_3. The row shows a title, thumbnail, star rating, average price, info
 * text, distance from the stored GPS position and a "new" marker. The first updateView caches
 * child views in a Holder; every call then fills title and image from mParams. The
 * commodity-dependent views change only when getCommodity returns non-null. Distance and the
 * marker depend on values in PreferenceUtil, so they stay hidden until those keys are set.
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

public class ContentItemImageAndTextView3 extends BaseViewGroup<ContentItem>{

	private Holder mHolder;
	
	public ContentItemImageAndTextView3(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_3, this);
	}
	public ContentItemImageAndTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_3, this);
	}
	@Override
	public void updateView() {
		super.updateView();
		// The loader comes from the MyApplication instance, so the application context must be
		// that class.
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		// Lookups and the default drawable are done once; later binds reuse the Holder.
		if(mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView)findViewById(R.id.content_imageandtext_3_title);
			mHolder.ivImageShow = (NetworkImageView)findViewById(R.id.content_imageandtext_3_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.ivNewHint = (ImageView)findViewById(R.id.content_imageandtext_3_image_new);
			mHolder.ratBar = (RatingBar) findViewById(R.id.content_imageandtext_3_ratingBar1);
			mHolder.tv1 = (TextView)findViewById(R.id.content_imageandtext_3_tv1);
			mHolder.tv2 = (TextView)findViewById(R.id.content_imageandtext_3_tv2);
			mHolder.tv3 = (TextView)findViewById(R.id.content_imageandtext_3_tv3);
		}
		
		String title = mParams.getTitle();
		if(title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}else{
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		// Only the first thumbnail is used. When there is none, a null URL clears the Volley
		// request before the placeholder is set, so a late response cannot overwrite it.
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
		
		Commodity commodity= mParams.getCommodity();
		if(commodity != null) {
			// The commodity's star value is passed to the rating bar as is.
			mHolder.ratBar.setRating(commodity.getStar());
			// The average_price resource string is a format pattern whose single argument is the
			// commodity price.
			String price = String.format(getContext().getResources().getString(R.string.average_price), commodity.getPrice());
			mHolder.tv1.setText(price);//平均价格
			mHolder.tv2.setText(commodity.getInfo());
			
			PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getContext());
			String gpsLon = preferenceUtil.getString("preference_gps_lon");
			String gpsLat = preferenceUtil.getString("preference_gps_lat");
			// Distance needs both stored coordinates non-empty. The arguments are stored
			// longitude, stored latitude, commodity longitude and commodity latitude, in that
			// order, and MapUtil.getDistanceString formats the result.
			if(!TextUtils.isEmpty(gpsLon) && !TextUtils.isEmpty(gpsLat)) {
				double shortDistance = MapUtil.GetShortDistance(Double.parseDouble(preferenceUtil.getString("preference_gps_lon")), 
						Double.parseDouble(preferenceUtil.getString("preference_gps_lat")), 
						Double.parseDouble(commodity.getLongitude()),
						Double.parseDouble(commodity.getLatitude()));
				mHolder.tv3.setVisibility(View.VISIBLE);
				mHolder.tv3.setText(MapUtil.getDistanceString(shortDistance));
			}else{
				mHolder.tv3.setVisibility(View.GONE);
			}
			
			// The install time is kept as a string of epoch milliseconds.
			String installDate = PreferenceUtil.getInstance(getContext()).getString("preference_key_install_date");
			String date = mParams.getDate();
			if(!TextUtils.isEmpty(installDate) && !TextUtils.isEmpty(date)) {
				Date parseDate = new Date(Long.parseLong(installDate));
				Date itemDate = TimeUtil.strToDate(date);
				// The marker stays hidden for unparseable dates and for items older than the
				// install. For example, an install at 1000 ms against an item at 2000 ms gives
				// compareTo -1, so the per-item flag is checked next.
				if(itemDate == null || parseDate.compareTo(itemDate) > 0 ) {
					mHolder.ivNewHint.setVisibility(View.GONE);
				}else{
					String id = mParams.getId();
					// A true flag stored under the item id hides the marker; false or absent shows
					// it.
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
	 * Cached child views of the row, set up once on the first updateView call.
	 */
	@SuppressWarnings("unused")
	private class Holder{
		public NetworkImageView ivImageShow;
		public TextView tvTitle;
		public TextView tv1; //价格
		public TextView tv2; //信息
		public TextView tv3; //距离
		public RatingBar ratBar; //星级
		public ImageView ivNewHint; //最新标志
	}
}
