/*
 * Feeds a Gallery with one zoomable MyImageView per picture url. setData swaps in the list and
 * tells the gallery to refresh. getView reuses a passed-in MyImageView when it gets one, sizes it
 * to fill the gallery, and starts loading that position's url.
 */
package com.welravio.app.shitai.ui.galleryview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery pages, one zoomable picture per url.
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mUrls = new ArrayList<String>();

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> urls) {
		// The caller's list reference is kept rather than copied, so later changes to that list
		// show up in the gallery. A null list makes getCount report zero.
		mUrls = urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public String getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyImageView view = convertView instanceof MyImageView ? (MyImageView) convertView : new MyImageView(mContext);
		view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		UIUtils.display(mContext, view, mUrls.get(position), R.drawable.content_image_test, R.drawable.content_image_test);
		return view;
	}
}
