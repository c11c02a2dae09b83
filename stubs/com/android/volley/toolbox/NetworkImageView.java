// Stand-in for the changed copy of Volley the app was built on
// (com.android.volley.toolbox.NetworkImageView): an ImageView that loads its URL through an
// ImageLoader once it has a size, with the copy's setRoundConer (rounded corners) and
// cleanContains (forget the loaded image so the next layout fetches it again).
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {

	private String mUrl;
	private int mDefaultImageId;
	private int mErrorImageId;
	private ImageLoader mImageLoader;
	private ImageLoader.ImageContainer mContainer;
	private boolean mRound;
	private float mRadius;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * There is no main-thread check here, unlike Volley, which throws when this is called from
	 * another thread.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		mUrl = url;
		mImageLoader = imageLoader;
		loadImageIfNecessary(false);
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	public void setRoundConer(boolean round, float radius) {
		mRound = round;
		mRadius = radius;
	}

	public void cleanContains() {
		if (mContainer != null) {
			mContainer.cancelRequest();
			mContainer = null;
		}
	}

	private void loadImageIfNecessary(final boolean inLayout) {
		int width = getWidth();
		int height = getHeight();
		ViewGroup.LayoutParams lp = getLayoutParams();
		boolean wrapWidth = lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT;
		boolean wrapHeight = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT;
		if (width == 0 && height == 0 && !(wrapWidth && wrapHeight))
			return;
		if (TextUtils.isEmpty(mUrl)) {
			cleanContains();
			setDefaultImage();
			return;
		}
		if (mContainer != null && mUrl.equals(mContainer.getRequestUrl()))
			return;
		cleanContains();
		mContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mErrorImageId != 0)
					setImageResource(mErrorImageId);
			}

			@Override
			public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
				// A bitmap found during layout is set after it, as requestLayout is not allowed there.
				if (isImmediate && inLayout) {
					post(() -> onResponse(response, false));
					return;
				}
				if (response.getBitmap() != null)
					setBitmap(response.getBitmap());
				else
					setDefaultImage();
			}
		}, wrapWidth ? 0 : width, wrapHeight ? 0 : height);
	}

	private void setDefaultImage() {
		if (mDefaultImageId != 0)
			setImageResource(mDefaultImageId);
		else
			setImageBitmap(null);
	}

	private void setBitmap(Bitmap bitmap) {
		if (mRound) {
			RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
			d.setCornerRadius(mRadius);
			setImageDrawable(d);
		} else {
			setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mContainer != null) {
			mContainer.cancelRequest();
			setImageBitmap(null);
			mContainer = null;
		}
		super.onDetachedFromWindow();
	}
}
