/*
 * A list cell that inflates content_item_index_special and binds a ContentItem held in mParams.
 * Each updateView sets the title, the tag from the show type, a click count, and the first
 * thumbnail image. The Holder caches the child views on the first updateView, so later rebinds of
 * a recycled cell skip findViewById.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.utils.UIUtils;

public class ContentItemIndexSpecial extends BaseViewGroup<ContentItem>{
    private Context mContext;
    protected Holder mHolder;

    public ContentItemIndexSpecial(Context context) {
    	super(context);
    	mContext = context;
    	LayoutInflater.from(context).inflate(R.layout.content_item_index_special, this);
    }
    
    public ContentItemIndexSpecial(Context context, AttributeSet attrs) {
    	super(context,attrs);
        mContext = context;
    	LayoutInflater.from(context).inflate(R.layout.content_item_index_special, this);
    }

	/**
	 * Runs super.updateView first, then binds every field from mParams, so it must be called after
	 * the item is set.
	 */
	@Override
	public void updateView() {
		super.updateView();
		((MyApplication) getContext().getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.tv_title);
			mHolder.tvClick = (TextView) findViewById(R.id.tv_click);
			mHolder.tvTag = (TextView) findViewById(R.id.tv_tag);
			mHolder.ivImage1 = (ImageView) findViewById(R.id.iv_pic1);
		}
		
		String title = mParams.getTitle();
		if (title != null) {
			mHolder.tvTitle.setVisibility(VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			// A null title hides the title view entirely.
			mHolder.tvTitle.setVisibility(GONE);
		}
		
		String type = mParams.getShowType();
		if (type != null) {
			mHolder.tvTag.setText(UIUtils.getTagName(type));
			mHolder.tvTag.setVisibility(VISIBLE);
		} else {
			// With no show type the tag is made INVISIBLE, so it still takes its layout space,
			// unlike the title and click views, which go GONE.
			mHolder.tvTag.setVisibility(INVISIBLE);
		}
		int clickNum = mParams.getClickCount();
		// The click count is shown only when type is non-empty. Otherwise tvClick is hidden.
		// The text reads as the click_num string, a
		// space, then the count.
		if(!TextUtils.isEmpty(type)){
			mHolder.tvClick.setVisibility(VISIBLE);
			String text = getResources().getString(R.string.click_num);
			mHolder.tvClick.setText(text+" "+clickNum);
		} else {
			mHolder.tvClick.setVisibility(GONE);
		}
		// With no thumb URL Glide gets a null model and shows the placeholder.
		String[] thumbs = mParams.getThumbUrls();
		// content_image_test is passed both as the placeholder and as the error image.
		UIUtils.display(mContext, mHolder.ivImage1, (thumbs != null && thumbs.length > 0) ? thumbs[0] : null, R.drawable.content_image_test, R.drawable.content_image_test);
	}
    
    /**
     * Holds the four child views, looked up once per cell.
     */
    class Holder {
    	ImageView ivImage1;
    	TextView tvTitle;
    	TextView tvTag;
    	TextView tvClick;
    }


}
