package com.welravio.app.shitai.common;

import android.content.Context;

import com.welravio.app.shitai.bean.DownLoadItem;

import java.util.ArrayList;

/**
 * The videos of posts, cached for playing: items are keyed by their source URL, registered
 * waiting, and fetched only when asked.
 */
public class MomentsDownloadManager extends DownloadManager {

	private static MomentsDownloadManager sInstance;

	public static synchronized MomentsDownloadManager instance(Context context) {
		if (sInstance == null)
			sInstance = new MomentsDownloadManager(context);
		return sInstance;
	}

	private MomentsDownloadManager(Context context) {
		super(context, "moments_downloads");
	}

	public DownLoadItem getItem(String srcUrl) {
		return findItemByKey(srcUrl);
	}

	@Override
	public void addDownloadItem(DownLoadItem item) {
		getDownloadNotOverList().add(item);
		save();
	}

	/** Drops every item and its file. */
	public void deleteAll() {
		ArrayList<DownLoadItem> all = new ArrayList<DownLoadItem>(getDownloadNotOverList());
		all.addAll(getDownloadOverList());
		for (DownLoadItem item : all)
			deleteItem(item);
	}
}
