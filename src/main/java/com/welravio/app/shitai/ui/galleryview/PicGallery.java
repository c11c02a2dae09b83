/*
 * Turns a Gallery into a full-screen photo pager. Every touch goes first to the detector set with
 * setDetector and then to the Gallery. When the selected page is a MyImageView zoomed past its
 * minimum, scrolls pan the picture instead of the pages and flings are ignored. Otherwise a fling
 * moves one page by simulating a left or right key press. setScreenWidthAndHeight gives the bounds
 * for the edge checks, and the view's own size is used when they are zero.
 */
package com.welravio.app.shitai.ui.galleryview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Full-screen picture gallery: one page per fling, a zoomed picture pans under the finger until
 * its edge reaches the screen's, and touches also go to the given gesture detector (double tap).
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {
	private GestureDetector mDetector;
	private int mScreenWidth;
	private int mScreenHeight;

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreenWidthAndHeight(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public void setDetector(GestureDetector detector) {
		mDetector = detector;
	}

	private MyImageView getZoomedImage() {
		View view = getSelectedView();
		if (view instanceof MyImageView) {
			MyImageView image = (MyImageView) view;
			if (image.getScale() > image.getMiniZoom()) {
				return image;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDetector != null) {
			mDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView image = getZoomedImage();
		if (image == null) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		RectF rect = image.getImageRect();
		int width = mScreenWidth > 0 ? mScreenWidth : getWidth();
		// At the picture's edge the gallery moves on to the next page.
		if ((distanceX > 0 && rect.right <= width) || (distanceX < 0 && rect.left >= 0)) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		int height = mScreenHeight > 0 ? mScreenHeight : getHeight();
		// The picture pans vertically only when it is taller than the screen; a shorter picture
		// keeps its vertical position and moves only sideways.
		float dy = rect.height() > height ? -distanceY : 0;
		image.postTranslate(-distanceX, dy);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (getZoomedImage() != null) {
			return false;
		}
		// A positive x velocity, meaning the finger moves right, goes to the previous page; a zero
		// or negative velocity goes to the next.
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		return true;
	}
}
