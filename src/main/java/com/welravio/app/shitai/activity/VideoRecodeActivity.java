/*
 * Records video from the default camera into a new mp4 in the app cache folder and hands its path
 * back to the caller. It also offers a static helper that makes a scaled thumbnail from a video.
 * mRecorder doubles as the state: null means idle, so the one button starts on the first tap and
 * stops, returns and finishes on the second. Camera and recorder are owned together and freed
 * through release after a failed start, after a stop and in onPause.
 */
package com.welravio.app.shitai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.utils.ToastUtil;

import java.io.File;
import java.util.Map;

/**
 * Records a video with the back camera into the app's cache folder. Stop answers RESULT_OK with
 * the mp4's path in extra "path".
 */
public class VideoRecodeActivity extends BaseActivity {

	private SurfaceView mSurface;
	private TextView mBtRecord;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_recode);
		mSurface = (SurfaceView) findViewById(R.id.video_recode_surface);
		mBtRecord = (TextView) findViewById(R.id.video_recode_bt);
		mBtRecord.setOnClickListener(this);
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.video_recode_title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.video_recode_bt) {
			super.onClick(v);
		} else if (mRecorder == null) {
			startRecord();
		} else {
			stopRecord();
			setResult(RESULT_OK, new Intent().putExtra("path", mPath));
			finish();
		}
	}

	private void startRecord() {
		// The name is the current time in milliseconds, so each recording gets a new file of the
		// form <millis>.mp4.
		mPath = new File(Util.getAppCacheDir(this), System.currentTimeMillis() + ".mp4").getPath();
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			// The camera must be unlocked before MediaRecorder can take it; release locks it again
			// before freeing it.
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			// MediaRecorder wants the sources set before the profile and output file, and prepare
			// before start. A different order throws and lands in the catch below.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
			mRecorder.setOrientationHint(90);
			mRecorder.setOutputFile(mPath);
			SurfaceHolder holder = mSurface.getHolder();
			mRecorder.setPreviewDisplay(holder.getSurface());
			mRecorder.prepare();
			mRecorder.start();
			mBtRecord.setText(R.string.video_recode_stop);
		} catch (Exception e) {
			// Frees whatever was already opened and sets mRecorder back to null, so the next tap
			// tries a fresh start.
			release();
			ToastUtil.showToast(this, R.string.video_recode_failure, R.drawable.ic_toast_sad);
		}
	}

	private void stopRecord() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopped right after the start: nothing was written.
		}
		release();
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends a running recording without returning a result, and frees the
		// camera so other apps can use it.
		if (mRecorder != null) {
			stopRecord();
		}
		release();
		mBtRecord.setText(R.string.video_recode_start);
	}

	/**
	 * A frame of the video scaled so its longer side is size px; headers are for a remote url,
	 * null for a local file. Null when the video can't be read.
	 */
	public static Bitmap createVideoThumbnail(String path, Map<String, String> headers, int size) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			if (headers == null) {
				retriever.setDataSource(path);
			} else {
				retriever.setDataSource(path, headers);
			}
			// A negative time lets the retriever choose a representative frame.
			bitmap = retriever.getFrameAtTime(-1);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
		if (bitmap == null) {
			return null;
		}
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// This only shrinks. A 1920x1080 frame with size 320 gets scale 320/1920 and becomes
		// 320x180, while a frame already within size is returned as it is.
		if (max > size) {
			float scale = (float) size / max;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scale * bitmap.getWidth()),
					Math.round(scale * bitmap.getHeight()), true);
		}
		return bitmap;
	}
}
