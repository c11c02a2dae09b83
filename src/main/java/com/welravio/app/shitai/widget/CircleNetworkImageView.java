/*
 * Gives RoundNetworkImageView eight equal corner radii, each half the view's shorter side.
 */
package com.welravio.app.shitai.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * NetworkImageView drawn inside a circle (faces, the radio disc).
 */
public class CircleNetworkImageView extends RoundNetworkImageView {

	public CircleNetworkImageView(Context context) {
		this(context, null);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float[] getRadii(float width, float height) {
		// For a 100 by 60 view, every radius is 30.
		float r = Math.min(width, height) / 2f;
		return new float[] { r, r, r, r, r, r, r, r };
	}
}
