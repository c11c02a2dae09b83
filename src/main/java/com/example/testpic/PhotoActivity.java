/*
 * Shows the decoded thumbnails in Bimp.bmp as swipeable pages; the adapter reads Bimp directly, so
 * deleting from Bimp and setting the adapter again rebuilds the pages.
 */
package com.example.testpic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;

/**
 * Full-size preview of the picked pictures, opened on the one at extra "ID"; the delete button
 * drops the shown picture from Bimp.
 */
public class PhotoActivity extends BaseActivity {

	private ViewPager mPager;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		mPager = (ViewPager) findViewById(R.id.photo_viewpager);
		mAdapter = new PhotoAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.photo_preview);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_bt_del) {
			int pos = mPager.getCurrentItem();
			// Checked against the decoded list; the same index is removed from bmp and drr to keep
			// them paired, and max drops by one decoded path.
			if (pos < Bimp.bmp.size()) {
				Bimp.bmp.remove(pos);
				Bimp.drr.remove(pos);
				Bimp.max--;
			}
			// Deleting the last picture closes the preview.
			if (Bimp.bmp.isEmpty()) {
				finish();
			} else {
				mPager.setAdapter(mAdapter);
				// Stays on the same index, which now shows the next picture, or on the last one:
				// e.g. with 3 pictures, deleting index 2 shows index 1.
				mPager.setCurrentItem(Math.min(pos, Bimp.bmp.size() - 1));
			}
		} else {
			super.onClick(v);
		}
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(container.getContext());
			img.setImageBitmap(Bimp.bmp.get(position));
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page after a change, so pages
			// never show a removed bitmap.
			return POSITION_NONE;
		}
	}
}
