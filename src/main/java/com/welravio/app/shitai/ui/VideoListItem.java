/*
 * Shows a video entry: a cover image, a description, a play icon, and an embedded
 * CommonVideoController that plays the video URL on request. updateView must run before playVideo
 * or stopVideo, because it looks up the views and stores the URL those methods use. A tap on the
 * play icon is passed to the registered OnVideoItemClickListener, which decides when to call
 * playVideo. Leaving the window always stops playback and releases the media.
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
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.summary.MultiVideoItems;
import com.welravio.app.shitai.widget.VolumnController;

public class VideoListItem extends BaseViewGroup<MultiVideoItems>
{
	/**
	 * Set from mParams by updateView and read by playVideo.
	 */
	private String videoUrl;
	private ImageView ivPlay;
	private TextView tvDesc;
	private OnVideoItemClickListener listener;
	private NetworkImageView ivCover;
	private CommonVideoController videoController;
	/**
	 * Receives vertical-scroll gestures from the controller and shows the volume level.
	 */
	private VolumnController mVolumnController;
	/**
	 * Must be set before the play icon is tapped, because the click handler calls the listener
	 * without a null check.
	 */
	public void setOnVideoItemClickListener(OnVideoItemClickListener listener)
	{
		this.listener=listener;
	}

	public VideoListItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_list_item, this);
		mVolumnController=new VolumnController(context);
	}

	public VideoListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_list_item, this);	
		mVolumnController=new VolumnController(context);
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication)getContext().getApplicationContext()).getImageLoader();
		// Views and listeners are looked up and attached again on every call. The fields stay null
		// until the first call.
		tvDesc=(TextView)findViewById(R.id.video_list_item_desc_iv);
		ivCover=(NetworkImageView)findViewById(R.id.video_list_item_cover_iv);
		ivCover.setDefaultImageResId(R.drawable.content_image_test);
		ivPlay=(ImageView)findViewById(R.id.video_list_item_play_iv);
		ivPlay.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				listener.onVideoItemClick(VideoListItem.this);
			}
		});		
		videoController=(CommonVideoController)findViewById(R.id.video_view_controller);
		videoController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {		
		
			@Override
			public void onScrollVertically(float percent, int fingers) {
				// The volume percent is scaled by 100 before it is passed on, e.g. 0.25 becomes
				// 25.
				if(mVolumnController != null)	
					mVolumnController.show(percent*100);
			}
		});
		String desc=mParams.getDescription();
		if(!TextUtils.isEmpty(desc))
		{
			tvDesc.setText(desc);
			tvDesc.setVisibility(VISIBLE);
		}
		else
		{
			tvDesc.setVisibility(GONE);
		}
		ivPlay.setVisibility(VISIBLE);
		ivCover.setVisibility(VISIBLE);
		String imageUrl=mParams.getVideoCoverImgUrl();
		if(!TextUtils.isEmpty(imageUrl))
		{
			ivCover.setImageUrl(imageUrl, imageLoader);
		}
		else
		{
			// An empty URL makes NetworkImageView cancel any pending load and show its default
			// image, content_image_test.
			ivCover.setImageUrl("", imageLoader);
		}
		videoUrl=mParams.getVideoUrl();
	}
	
	public CommonVideoController getVideoController()
	{
		return videoController;
	}

	/**
	 * The play icon and cover are hidden even when nothing opens. That happens when the controller
	 * is missing or the URL is empty.
	 */
	public void playVideo()
	{
		ivPlay.setVisibility(GONE);
		ivCover.setVisibility(GONE);
		if(videoController!=null && !TextUtils.isEmpty(videoUrl))
		{
			// The description text on the controller is cleared and committed before the media
			// request opens.
			CommonVideoController.CommonTextsEditor editor=videoController.editTexts();
			editor.setDescriptionText(null);
			editor.commit();
			MediaRequest mediaRequest = new MediaRequest(videoUrl);
			videoController.openMedia(mediaRequest);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {	
		super.onDetachedFromWindow();
		stopVideo();
	}

	/**
	 * Shows the cover and play icon again, then releases the controller's media if a controller
	 * was found.
	 */
	public void stopVideo()
	{
		ivPlay.setVisibility(VISIBLE);
		ivCover.setVisibility(VISIBLE);
		if(videoController!=null)
		{
			videoController.releaseMedia();
		}
	}
	
	/**
	 * Implemented by the host, which receives the item whose play icon was tapped.
	 */
	public static interface OnVideoItemClickListener
	{
		public void onVideoItemClick(VideoListItem view);
	}
}
