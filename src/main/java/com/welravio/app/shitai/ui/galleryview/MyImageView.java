/*
 * Displays a picture fitted and centred in the view, with a user zoom and pan on top. The base
 * matrix fits the drawable's intrinsic size into the view, the supplementary matrix holds zoom and
 * translation, and the display matrix is their product passed to setImageMatrix. A new drawable or
 * a size change recomputes the fit and clears the zoom. zoomTo and postTranslate change only the
 * supplementary matrix and then reapply the product.
 */
package com.welravio.app.shitai.ui.galleryview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture page that fits its image to the view and can zoom (1x fitted to getMaxZoom()) and pan.
 */
public class MyImageView extends ImageView {
	private static final float MAX_ZOOM = 3f;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();

	public MyImageView(Context context) {
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetMatrix();
		}
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		// The fit is skipped until the view has a size and the drawable reports an intrinsic size.
		// Without both, the base matrix stays identity and the picture draws unscaled.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// postConcat applies the user transform after the fit, so zoom and pan act in view pixels
		// rather than picture pixels.
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	/** Current zoom relative to the fitted picture. */
	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return 1f;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/** Zooms about the view's centre; back at the minimum the picture is centred again. */
	public void zoomTo(float scale) {
		scale = Math.max(getMiniZoom(), Math.min(getMaxZoom(), scale));
		if (scale == getMiniZoom()) {
			mSuppMatrix.reset();
		} else {
			// The posted scale is relative to the current one: going from 2x to 3x posts 1.5 about
			// the view's centre, which leaves the supplementary scale at 3.
			float delta = scale / getScale();
			mSuppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
		}
		applyMatrix();
	}

	/** Where the picture is drawn, in view coordinates. */
	public RectF getImageRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDisplayMatrix.mapRect(rect);
		}
		return rect;
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}
}
