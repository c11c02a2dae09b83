/*
 * Shows one download entry with its thumbnail, title, status text, size progress and a checkbox
 * for delete mode, and implements Checkable so a list can track its selection. updateView resolves
 * the child views into a Holder on first use, then switches overlays by the DownLoadItem status
 * string: a finished item shows the play view, and any other status shows the progress mask and
 * info. The static helpers decode an image file at reduced resolution in two passes, first reading
 * only its bounds and then decoding with a computed sample size.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.DownLoadItem;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.fragment.DownloadContentFragment;

public class ContentItemImageDownload extends BaseViewGroup<DownLoadItem> implements Checkable{
	private Holder mHolder;
	/**
	 * Selection state is kept separately from the checkbox widget and mirrored to it by
	 * setChecked.
	 */
	private boolean mChecked;
	
	private class Holder{
		TextView tvTitle;
		NetworkImageView ivImage;
        TextView tvInfo1;
        TextView tvInfo2;
        View viewMask;
        View viewPlay;
        View viewInfo;
        CheckBox checkbox;
	}
	
	public ContentItemImageDownload(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_image_download, this);
	}

	public ContentItemImageDownload(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_image_download, this);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		
		final ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		
		if(mHolder == null){
			mHolder  = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.id_download_item_title);
			mHolder.ivImage = (NetworkImageView) findViewById(R.id.id_download_item_image);
			mHolder.tvInfo1 = (TextView) findViewById(R.id.id_download_item_title_tv1);
			mHolder.tvInfo2 = (TextView) findViewById(R.id.id_download_item_title_tv2);
			mHolder.viewMask = findViewById(R.id.id_download_item_image_mask);
			mHolder.viewPlay = findViewById(R.id.id_download_item_play);
			mHolder.viewInfo = findViewById(R.id.id_download_item_info);
			mHolder.checkbox = (CheckBox) findViewById(R.id.id_checkbox);
		}
		
		String status = mParams.getStatus();
		// Status strings are compared case-insensitively; only over hides the mask and info, and
		// every other value shows them.
		if(status.equalsIgnoreCase("over")){
			mHolder.viewPlay.setVisibility(View.VISIBLE);
			mHolder.viewMask.setVisibility(View.INVISIBLE);
			mHolder.viewInfo.setVisibility(View.INVISIBLE);
		}else{
			mHolder.viewPlay.setVisibility(View.INVISIBLE);
			mHolder.viewMask.setVisibility(View.VISIBLE);
			mHolder.viewInfo.setVisibility(View.VISIBLE);
		}
		// Pause and wait set fixed labels. A status matching none of these checks leaves tvInfo1
		// with its previous text.
		if(status.equalsIgnoreCase("pause")){
			mHolder.tvInfo1.setText("暂停");
		}
		if(status.equalsIgnoreCase("wait")){
			mHolder.tvInfo1.setText("等待");
		}
		if(status.equalsIgnoreCase("loading")){
			// A placeholder total replaces zero before the division below, so the percentage never
			// divides by zero; for example, 51200 downloaded out of 102400 yields 50 before the %
			// sign is appended. The placeholder is also written back into the item.
			if(mParams.getTotalSize() == 0){
				//预先设置总大小
				mParams.setTotalSize(102400);
			}
			mHolder.tvInfo1.setText( mParams.getDownloadSize()*100/mParams.getTotalSize() + "%");
		}
		
		// Both sizes are formatted by Util.getSizeString and joined as current/total, so the total
		// shown includes any placeholder set above.
		String cursize = Util.getSizeString(mParams.getDownloadSize());
		String totalsize = Util.getSizeString(mParams.getTotalSize());
		mHolder.tvInfo2.setText(cursize + "/" + totalsize);
		
		String url = mParams.getThumbnails();
		if(url != null && !url.equals("")){
			mHolder.ivImage.setImageUrl(url, imageLoader); 
		}else{
			mHolder.ivImage.setImageUrl(null, imageLoader);
			mHolder.ivImage.setImageResource(R.drawable.content_image_test);
		}
		String title = mParams.getTitle();
		if (title != null && !("").equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		
		// Delete mode is read from a static flag on the fragment, so every bound item follows the
		// same setting on its next updateView.
		if(DownloadContentFragment.isDelMode()){
			mHolder.checkbox.setVisibility(View.VISIBLE);
		}else{
			mHolder.checkbox.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Only a changed value updates the checkbox. mHolder is created by updateView, so this
		// must be called only after the first bind.
		if (mChecked != checked) {
            mChecked = checked;
            if(mChecked){
            	mHolder.checkbox.setChecked(true);
            }else{
            	mHolder.checkbox.setChecked(false);
            }
        }
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);	
	}
	
	/**
	 * Returns 1 unless both dimensions exceed the request, and otherwise the width ratio rounded.
	 * For example, 2000x1500 against 500x500 gives round(4.0) = 4, while 1000x400 gives 1 because
	 * its height is within range.
	 */
	public static int calculateInSampleSize(
	        BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw width and height of image
	    final int width = options.outWidth;
	    final int height = options.outHeight;
	    int inSampleSize = 1;

	    // Only downsample when both dimensions exceed the requested size
	    if (width > reqWidth && height > reqHeight) {

	        // Ratio of width to requested width
	        final float widthRatio = (float) width / (float) reqWidth;

	        inSampleSize = Math.max(Math.round(widthRatio), Math.round(widthRatio));
	    }

	    return inSampleSize;
	}
	
	public static Bitmap decodeSampledBitmapFromResource(String filename,
	        int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
	    // pixels and returns null.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filename, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    // The second pass decodes the pixels at the computed sample size and returns null if the
	    // file cannot be decoded.
	    return BitmapFactory.decodeFile(filename, options);
	}
}
