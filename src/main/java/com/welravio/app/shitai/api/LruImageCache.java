package com.welravio.app.shitai.api;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The one in-memory bitmap cache both image loaders share, an eighth of the heap, least recently
 * used first out.
 */
public class LruImageCache implements ImageLoader.ImageCache {

	private static LruImageCache sInstance;

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static synchronized LruImageCache instance() {
		if (sInstance == null)
			sInstance = new LruImageCache();
		return sInstance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}

	public void removeBitmap(String key) {
		mCache.remove(key);
	}

	public void cleanChche() {
		mCache.evictAll();
	}
}
