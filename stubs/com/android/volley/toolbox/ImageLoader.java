// Stand-in for the changed copy of Volley the app was built on (com.android.volley.toolbox.ImageLoader):
// answers from its ImageCache when it can, else fetches through the queue and stores the bitmap
// there under getCacheKey(url, maxWidth, maxHeight) (public in the copy).
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageLoader {

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	public interface ImageListener extends Response.ErrorListener {
		/** isImmediate: called from get() itself (bitmap null while the fetch runs). */
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	public class ImageContainer {
		private Bitmap mBitmap;
		private final String mUrl;
		private ImageRequest mRequest;

		ImageContainer(Bitmap bitmap, String url) {
			mBitmap = bitmap;
			mUrl = url;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getRequestUrl() {
			return mUrl;
		}

		public void cancelRequest() {
			if (mRequest != null)
				mRequest.cancel();
		}
	}

	private final RequestQueue mQueue;
	private final ImageCache mCache;

	public ImageLoader(RequestQueue queue, ImageCache cache) {
		mQueue = queue;
		mCache = cache;
	}

	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return "#W" + maxWidth + "#H" + maxHeight + url;
	}

	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
			final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0)
					view.setImageResource(errorImageResId);
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null)
					view.setImageBitmap(response.getBitmap());
				else if (defaultImageResId != 0)
					view.setImageResource(defaultImageResId);
			}
		};
	}

	/**
	 * Does not check that it runs on the main thread, unlike Volley, which throws otherwise.
	 */
	public ImageContainer get(String url, final ImageListener listener, int maxWidth, int maxHeight) {
		final String key = getCacheKey(url, maxWidth, maxHeight);
		Bitmap cached = mCache.getBitmap(key);
		final ImageContainer container = new ImageContainer(cached, url);
		listener.onResponse(container, true);
		if (cached != null)
			return container;
		// Every uncached call starts its own request, unlike Volley, which joins callers waiting
		// for the same key onto one request.
		container.mRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				mCache.putBitmap(key, bitmap);
				container.mBitmap = bitmap;
				listener.onResponse(container, false);
			}
		}, maxWidth, maxHeight, Bitmap.Config.ARGB_8888, listener);
		mQueue.add(container.mRequest);
		return container;
	}
}
