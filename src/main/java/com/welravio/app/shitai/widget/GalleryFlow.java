/*
 * Enables static transformations, so the Gallery asks getChildStaticTransformation for each child,
 * which shrinks the child in proportion to its distance from the centre.
 */
package com.welravio.app.shitai.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that shrinks the pictures away from its centre, so the selected one stands out.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
	private static final float MIN_SCALE = 0.8f;

	public GalleryFlow(Context context) {
		this(context, null);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int centre = getWidth() / 2;
		int childCentre = child.getLeft() + child.getWidth() / 2;
		// offset runs from 0 at the centre to 1 at the gallery's edge or beyond. In a 1000px
		// gallery, a child centred at 750 gets offset 0.5 and scale 0.9, applied about the child's
		// own centre.
		float offset = centre == 0 ? 0 : Math.min(1f, Math.abs(childCentre - centre) / (float) centre);
		float scale = 1f - (1f - MIN_SCALE) * offset;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix m = t.getMatrix();
		m.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
