package com.welravio.app.shitai.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * NetworkImageView with only its top corners rounded (the image on top of a card).
 */
public class HalfRoundNetworkImageView extends RoundNetworkImageView {

	public HalfRoundNetworkImageView(Context context) {
		this(context, null);
	}

	public HalfRoundNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float[] getRadii(float width, float height) {
		return new float[] { mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0 };
	}
}
