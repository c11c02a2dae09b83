// Stand-in for the changed copy of Volley the app was built on (com.android.volley.toolbox.ImageRequest):
// fetches an image and decodes it no larger than needed for the given bounds (0 = any size).
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageRequest extends Request<Bitmap> {

	private final Response.Listener<Bitmap> mListener;
	private final int mMaxWidth;
	private final int mMaxHeight;
	private final Bitmap.Config mConfig;

	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth,
			int maxHeight, Bitmap.Config config, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mConfig = config;
	}

	@Override
	protected Bitmap parseNetworkResponse(NetworkResponse response) throws Exception {
		byte[] data = response.data;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while ((mMaxWidth > 0 || mMaxHeight > 0)
				&& (mMaxWidth <= 0 || opts.outWidth / (sample * 2) >= mMaxWidth)
				&& (mMaxHeight <= 0 || opts.outHeight / (sample * 2) >= mMaxHeight))
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inPreferredConfig = mConfig;
		// The bitmap is only subsampled by powers of two, so it can be up to nearly twice the
		// bounds; Volley scales it down to fit.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null)
			throw new VolleyError("not an image: " + getUrl());
		return bitmap;
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		mListener.onResponse(response);
	}
}
