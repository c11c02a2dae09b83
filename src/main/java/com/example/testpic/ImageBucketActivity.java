/*
 * Lets the user pick pictures from a single grid with two levels: while mShown is null the grid
 * lists folders, otherwise the pictures of the open folder. loadBuckets fills mBuckets once from
 * the media store, newest first. The one ImageAdapter reads mShown to decide what each cell shows.
 * Clicks open a folder or tick a picture, back steps from pictures to folders, and Done hands the
 * ticks to the publisher through Bimp.drr.
 */
package com.example.testpic;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Album picker: the device's pictures by folder, then the pictures of one folder to tick. Done
 * adds the ticked paths to Bimp.drr, up to Bimp.getTotal(), and answers RESULT_OK.
 */
public class ImageBucketActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Folders keep the order in which they were first met, newest picture first; onItemClick and
	 * getView both copy keySet in this order, so cell n maps to the same folder in both.
	 */
	private final Map<String, List<String>> mBuckets = new LinkedHashMap<String, List<String>>();
	/**
	 * Not cleared when switching folders, so ticks made in several folders add up.
	 */
	private final List<String> mSelected = new ArrayList<String>();
	private List<String> mShown;
	private GridView mGrid;
	private TextView mTvDone;
	private ImageAdapter mAdapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		mGrid = (GridView) findViewById(R.id.image_bucket_grid);
		mTvDone = (TextView) findViewById(R.id.image_bucket_done);
		mTvDone.setOnClickListener(this);
		mGrid.setOnItemClickListener(this);
		mGrid.setAdapter(mAdapter);
		loadBuckets();
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.image_bucket_title);
	}

	private void loadBuckets() {
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(0);
				String bucket = c.getString(1);
				// Rows whose file no longer exists are skipped.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				if (bucket == null) {
					// Without a folder name from the media store, the parent directory's name is
					// used.
					bucket = new File(path).getParentFile().getName();
				}
				if (!mBuckets.containsKey(bucket)) {
					mBuckets.put(bucket, new ArrayList<String>());
				}
				// A folder's list is only created when a path is added, so it is never empty and
				// getView's get(0) always finds a cover.
				mBuckets.get(bucket).add(path);
			}
			c.close();
		}
		// Start at the folder level.
		mShown = null;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mShown == null) {
			// At the folder level a click opens the folder at that position, e.g. the second cell
			// opens the second key.
			mShown = mBuckets.get(new ArrayList<String>(mBuckets.keySet()).get(position));
		} else {
			String path = mShown.get(position);
			if (mSelected.contains(path)) {
				mSelected.remove(path);
			} else if (Bimp.drr.size() + mSelected.size() < Bimp.getTotal()) {
				mSelected.add(path);
			} else {
				ToastUtil.showToast(this, getString(R.string.image_bucket_max, Bimp.getTotal()), R.drawable.ic_toast_sad);
			}
			// The label counts only the ticks of this visit.
			mTvDone.setText(getString(R.string.image_bucket_done, mSelected.size()));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// From a folder's pictures, back goes to the folder list first.
		if (mShown != null) {
			mShown = null;
			mAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_bucket_done) {
			// Appended after the pictures already picked; the publisher is told through RESULT_OK.
			Bimp.drr.addAll(mSelected);
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.iv_actionbar_back) {
			onBackPressed();
		} else {
			super.onClick(v);
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The cell count follows the level: folders, or the open folder's pictures.
			return mShown == null ? mBuckets.size() : mShown.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.item_image_bucket_img);
			TextView name = (TextView) convertView.findViewById(R.id.item_image_bucket_name);
			View check = convertView.findViewById(R.id.item_image_bucket_check);
			String path;
			if (mShown == null) {
				String bucket = new ArrayList<String>(mBuckets.keySet()).get(position);
				// A folder cell shows its newest picture as cover and its name with its count,
				// e.g. "Camera(12)".
				path = mBuckets.get(bucket).get(0);
				name.setText(bucket + "(" + mBuckets.get(bucket).size() + ")");
				name.setVisibility(View.VISIBLE);
				check.setVisibility(View.GONE);
			} else {
				path = mShown.get(position);
				name.setVisibility(View.GONE);
				// The check mark follows mSelected and is redrawn on every notifyDataSetChanged.
				check.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
			}
			Glide.with(ImageBucketActivity.this).load(new File(path)).into(img);
			return convertView;
		}
	}
}
