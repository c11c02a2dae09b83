/*
 * Shows the host ImageBrowerActivity's image URLs in a full-screen swipe gallery with an "X/N"
 * position counter. Each onStart re-reads the URLs and rebuilds the view lookups and adapter.
 * onStop saves the selected position so a restart returns to it. A tap on an image finishes the
 * host activity, and double taps are consumed by the gesture listener. onDetach drops every view
 * and activity reference it holds.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.diagram.ImageBrowerActivity;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.ui.galleryview.GalleryAdapter;
import com.welravio.app.shitai.ui.galleryview.PicGallery;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowerFragment extends BaseFragment implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener, AdapterView.OnItemClickListener{

	/**
	 * 图片浏览
	 */
	private View mView;
	private TextView mBrowerCountText;
	private RelativeLayout mActionBarLayout, mContentLayout;
	private PicGallery gallery;
	
	private GalleryAdapter mAdapter ;
	private String []imageUrls ;
	private List<String> mListUrl = new ArrayList<String>();
	private int assignCount = -1;
	private int mImageCount;
	private int mPosition;
	/**
	 * -1 means nothing saved yet; set in onStop and preferred over the activity's requested
	 * position.
	 */
	private int mSavedPosition = -1;
	private ImageBrowerActivity mainActivity; 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an ImageBrowerActivity; the cast throws otherwise.
		mainActivity = (ImageBrowerActivity)activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		
		mView = inflater.inflate(R.layout.summary_image_view, null);
		
		return mView;
	}

	
	@Override
	public void onStop() {
		super.onStop();
		// Remembers the image on screen so showSummary can reselect it when the fragment starts
		// again.
		mSavedPosition = gallery.getSelectedItemPosition();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		imageUrls = mainActivity.getImageUrls();
		
		initView(mView);
		
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setDetector(new GestureDetector(getActivity(),new MySimpleGesture()));
		
		mAdapter = new GalleryAdapter(getActivity());
		gallery.setAdapter(mAdapter);
		gallery.setOnItemClickListener(this);
		gallery.setOnHierarchyChangeListener(this);
		showSummary();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		gallery = null;
		mAdapter = null;
		imageUrls = null;
		mainActivity = null;
		mListUrl = null;
		mView = null;
		mActionBarLayout = null;
		mContentLayout = null;
		mBrowerCountText = null;
	}
	
	private void initView(View v) {
		gallery = (PicGallery) v.findViewById(R.id.pic_summary_gallery);
		// The gallery is given the screen size held as static fields on the activity.
		gallery.setScreenWidthAndHeight(ImageBrowerActivity.screenWidth, ImageBrowerActivity.screenHeight);
		mBrowerCountText = (TextView)v.findViewById(R.id.pic_summary_brower_count);// page X/N
		mBrowerCountText.setVisibility(View.VISIBLE);
		
		mActionBarLayout = (RelativeLayout)v.findViewById(R.id.pic_summary_image_actionbar);
		// The action bar and caption areas are hidden, leaving only the counter over the images.
		mActionBarLayout.setVisibility(View.GONE);
		
		mContentLayout = (RelativeLayout)v.findViewById(R.id.pic_summary_image_content);
		mContentLayout.setVisibility(View.GONE);
	}
	
	public GalleryAdapter getAdapter() {
		return mAdapter;
	}
	 
	private void getImageUrls(String[] strs, List<String> mListUrl) {
		for(String s : strs) {
			mListUrl.add(s);
		}
	}
	private void showSummary() {
		mImageCount = imageUrls.length;
		
		mListUrl.clear();
		getImageUrls(imageUrls, mListUrl);
		
		assignCount = mainActivity.getGalleryPosition();// get the position of gallery the user want to see
		// A saved position overrides the activity's request; e.g. the activity asks for 3, the
		// user swipes to 5 and leaves, and the restart selects 5.
		if(mSavedPosition != -1) {
			assignCount = mSavedPosition;
		}
		// -1 from both sources means no selection call is made.
		if(assignCount != -1) {
			gallery.setSelection(assignCount);
		}
		mAdapter.setData(mListUrl);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_summary_image_back_txt:{
			// Finishes the host activity when the back text is clicked.
			mainActivity.finish();
		}
			break;
		}
	}
	
	private class MySimpleGesture  extends GestureDetector.SimpleOnGestureListener {// consumes double taps
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		mainActivity.finish();
	}
	@Override
	public void onChildViewRemoved(View parent, View child) {
		// The null check covers callbacks after onDetach has cleared the gallery.
		if(gallery != null) {
			// The counter is 1-based: selected position 0 of 8 images reads "1/8"; it is refreshed
			// whenever the gallery removes a child view.
			mPosition = gallery.getSelectedItemPosition();
			mBrowerCountText.setText((mPosition+1)+"/"+mImageCount);// page X/N
		}
	}
	@Override
	public void onChildViewAdded(View parent, View child) {
									
	}
		
}
