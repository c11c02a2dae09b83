/*
 * One launcher entry: image address, link and timeout, all text, plus a Bitmap held in memory
 * only. Being transient keeps the bitmap out of Java serialization and, by default, out of Gson's
 * field mapping.
 */
package com.welravio.app.shitai.bean.launcher;

import android.graphics.Bitmap;

public class LauncherItem {

	private String imageUrl;
	private String linkUrl;
	private String timeout;
	// Decoded on the client, not part of the answer.
	private transient Bitmap bitmap;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTimeout() {
		return timeout;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
