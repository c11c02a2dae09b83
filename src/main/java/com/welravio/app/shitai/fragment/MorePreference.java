/*
 * A preference row on a "more" settings screen whose look and click action depend on its key:
 * "clean", "feedback" or "about". A click on "feedback" or "about" starts the matching activity,
 * and a click on "clean" opens a confirmation dialog. When bound, the "clean" row shows the
 * combined size of two cache directories and remembers its size label in mTv2. After the caches
 * and downloads are cleared, that label is reset to zero.
 */
package com.welravio.app.shitai.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.AboutActivity;
import com.welravio.app.shitai.activity.FeedBackActivity;
import com.welravio.app.shitai.common.MomentsDownloadManager;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.common.Util;

import java.io.File;

public class MorePreference extends Preference {
	private Context mContext;
	private TextView mTv2;

	private static final String DEFAULT_CACHE_DIR = "volley";
	private static final String DEFAULT_CACHE_DIR_JSON = "volley_json";
	public MorePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Keys other than the three handled here return false, so the framework's normal click
		// handling goes on.
		setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				MyLog.d("Prefercnec Clicked");
				if (preference.getKey().equals("clean")) {
					cleanCahe();
					return true;
				} else if (preference.getKey().equals("feedback")) {
					getContext().startActivity(
							new Intent(getContext(), FeedBackActivity.class));
					return true;
				}else if (preference.getKey().equals("about")) {
					getContext().startActivity(
							new Intent(getContext(), AboutActivity.class));
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// Returns a custom layout in place of the standard preference view; onBindView fills it.
		return LayoutInflater.from(mContext).inflate(
				R.layout.preference_item_more, null);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView titile = (TextView) view.findViewById(R.id.textView1);
		titile.setText(getTitle());
		ImageView icon = (ImageView) view.findViewById(R.id.imageView2);
		Log.d("kestrel", "this.getIcon()=" + getIcon());
		// The declared icon is set first; the three known keys then replace it with their own
		// drawable.
		icon.setImageDrawable(getIcon());
		if (getKey().equals("feedback")) {
			icon.setImageResource(R.drawable.ic_suggesticon);
		} else if (getKey().equals("about")) {
			icon.setImageResource(R.drawable.ic_abouticon);
		} else if (getKey().equals("clean")) {
			// The clean row hides imageView1 and shows the size of the volley and volley_json
			// cache directories added together.
			view.findViewById(R.id.imageView1).setVisibility(View.GONE);
			TextView tv2 = (TextView) view.findViewById(R.id.textView2);
			File volleyCacheDir = new File(mContext.getCacheDir(),
					DEFAULT_CACHE_DIR);
			File volleyCacheDirJson = new File(mContext.getCacheDir(),
					DEFAULT_CACHE_DIR_JSON);
			long size = Util.getDirSize(volleyCacheDir);
			size += Util.getDirSize(volleyCacheDirJson);
			tv2.setText(Util.getSizeString(size));
			tv2.setVisibility(view.VISIBLE);
			mTv2 = tv2;

			icon.setImageResource(R.drawable.ic_delicon);
		}
	}

	/**
	 * Only the confirm button clears data: both cache directories, the moments video cache
	 * directory and all downloads, after which the size label is set to zero. The cancel listener
	 * does nothing.
	 */
	private void cleanCahe() {
		UiUtil.getDialog(mContext,R.string.hint,
				R.string.clean_cache_message, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File volleyCacheDir = new File(mContext.getCacheDir(),
								DEFAULT_CACHE_DIR);
						clearAll(volleyCacheDir);
						volleyCacheDir = new File(mContext.getCacheDir(),
								DEFAULT_CACHE_DIR_JSON);
						clearAll(volleyCacheDir);
						volleyCacheDir = new File(MyApplication.MOMENTS_VIDEO_CACHE_DIR);
						clearAll(volleyCacheDir);
						MomentsDownloadManager.instance(getContext()).deleteAll();
						mTv2.setText(Util.getSizeString(0L));
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Deletes each direct entry of the directory. listFiles returns null when the path is missing
	 * or is not a directory, and the method then returns without doing anything.
	 */
	public synchronized void clearAll(File cacheDir) {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}

}
