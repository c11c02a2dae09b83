package com.welravio.app.shitai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView drawn inside a rounded rectangle. Subclasses pick the clip shape.
 */
public class RoundNetworkImageView extends NetworkImageView {
	private final Path mClip = new Path();
	private final RectF mRect = new RectF();
	protected float mRadius;

	public RoundNetworkImageView(Context context) {
		this(context, null);
	}

	public RoundNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	/** Corner radii in the order Path.addRoundRect takes: top-left, top-right, bottom-right, bottom-left (x, y each). */
	protected float[] getRadii(float width, float height) {
		return new float[] { mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mClip.addRoundRect(mRect, getRadii(getWidth(), getHeight()), Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
