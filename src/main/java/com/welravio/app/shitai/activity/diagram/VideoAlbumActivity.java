/*
 * Lists the videos the system media index knows of, grouped by folder, and returns the path of the
 * one tapped. loadVideos fills mFolders once in onCreate, newest first. showFolder copies one
 * folder's list into mVideos, which VideoAdapter reads, while the folder list adapter works on the
 * same map. The title text toggles the folder list, and picking a folder hides it again.
 */
package com.welravio.app.shitai.activity.diagram;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.utils.AdapterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a video on the device: the videos of one folder, with the folder list behind the bottom
 * bar. A tap answers RESULT_OK with the path in extra "videoPath".
 */
public class VideoAlbumActivity extends BaseActivity {

	/**
	 * A LinkedHashMap keeps folders in the order their first video came from the cursor, so folder
	 * 0 is the one holding the most recently modified video.
	 */
	private final Map<String, List<Video>> mFolders = new LinkedHashMap<String, List<Video>>();
	/**
	 * These are the videos now shown. Both the video adapter and the item click read this list by
	 * position, so it should change only through showFolder, which follows up with
	 * notifyDataSetChanged.
	 */
	private final List<Video> mVideos = new ArrayList<Video>();
	private ListView mLvFolders;
	private TextView mTvFolder;
	private VideoAdapter mVideoAdapter = new VideoAdapter();
	private SelectVideoActivity_BottomListDialogAdapter mFolderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_album);
		ListView lvVideos = (ListView) findViewById(R.id.video_album_list);
		mLvFolders = (ListView) findViewById(R.id.video_album_folders);
		mTvFolder = (TextView) findViewById(R.id.video_album_folder);
		lvVideos.setEmptyView(findViewById(R.id.video_album_empty));
		lvVideos.setAdapter(mVideoAdapter);
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("videoPath", mVideos.get(position).getPath()));
				finish();
			}
		});
		// Runs before the folder adapter is built, so that adapter gets the filled map.
		loadVideos();
		mFolderAdapter = new SelectVideoActivity_BottomListDialogAdapter(this, mFolders);
		mLvFolders.setAdapter(mFolderAdapter);
		mLvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFolder(position);
			}
		});
		mTvFolder.setOnClickListener(this);
		// With no videos at all, no folder is selected and the list shows its empty view.
		if (!mFolders.isEmpty()) {
			showFolder(0);
		}
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.video_album_title);
	}

	private void loadVideos() {
		Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the map empty.
		if (c == null) {
			return;
		}
		while (c.moveToNext()) {
			// Column indexes follow the projection: 0 path, 1 display name, 2 duration, 3 bucket
			// name.
			String path = c.getString(0);
			// Index rows whose file is gone are skipped.
			if (path == null || !new File(path).exists()) {
				continue;
			}
			String folder = c.getString(3);
			// Without a bucket name the parent folder's name is used, so /x/Camera/a.mp4 goes
			// under Camera.
			if (folder == null) {
				folder = new File(path).getParentFile().getName();
			}
			if (!mFolders.containsKey(folder)) {
				mFolders.put(folder, new ArrayList<Video>());
			}
			mFolders.get(folder).add(new Video(path, c.getString(1), c.getLong(2)));
		}
		c.close();
	}

	@SuppressWarnings("unchecked")
	private void showFolder(int position) {
		mFolderAdapter.setSelected(position);
		mVideos.clear();
		mVideos.addAll((List<Video>) mFolderAdapter.getItem(position));
		mVideoAdapter.notifyDataSetChanged();
		// The title is the key at the same position in the map's insertion order.
		mTvFolder.setText(new ArrayList<String>(mFolders.keySet()).get(position));
		mLvFolders.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_album_folder) {
			mLvFolders.setVisibility(mLvFolders.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else {
			super.onClick(v);
		}
	}

	private class VideoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mVideos.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.adapter_select_photo_dialog_item, parent, false);
			}
			Video video = mVideos.get(position);
			Glide.with(VideoAlbumActivity.this).load(Uri.fromFile(new File(video.getPath())))
					.into((ImageView) AdapterUtils.getAdapterView(convertView, R.id.img1));
			((TextView) AdapterUtils.getAdapterView(convertView, R.id.text1)).setText(video.getName());
			// Duration is in milliseconds: 125000 gives s = 125 and the text 2:05.
			long s = video.getDuration() / 1000;
			((TextView) AdapterUtils.getAdapterView(convertView, R.id.text2))
					.setText(String.format("%d:%02d", s / 60, s % 60));
			return convertView;
		}
	}
}
