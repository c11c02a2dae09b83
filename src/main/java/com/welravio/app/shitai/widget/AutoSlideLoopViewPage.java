/*
 * A ViewPager that advances one page every DELAY_MILLIS milliseconds and wraps from the last page
 * back to the first. A Handler runnable reposts itself while auto-sliding is on. Attaching to a
 * window starts the cycle and detaching stops it. A touch pauses it until the finger lifts or the
 * gesture is cancelled.
 */
package com.welravio.app.shitai.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoSlideLoopViewPage extends ViewPager {
	private long DELAY_MILLIS = 3000;

	private boolean mAutoFlag = true;
	private boolean isContinueFlag = true;

	private int mCurItemIndex = 0;

	private Handler mTimerHandler = new Handler();
	/**
	 * Reschedules itself only while both flags hold, so clearing either flag ends the loop after
	 * the current tick.
	 */
	private Runnable mTimerRunable = new Runnable() {

		@Override
		public void run() {
			if (mAutoFlag && isContinueFlag) {
				autoSlide();
				mTimerHandler.postDelayed(this, DELAY_MILLIS);
			}
		}
	};

	public AutoSlideLoopViewPage(Context context) {
		super(context);
	}

	public AutoSlideLoopViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Acts only when the state changes, so repeated calls with the same value do not post the
	 * runnable again.
	 */
	public void setAutoSlideEnable(boolean flag) {
		if (flag != mAutoFlag) {
			if (flag) {
				mTimerHandler.postDelayed(mTimerRunable, DELAY_MILLIS);
			} else {
				mTimerHandler.removeCallbacks(mTimerRunable);
			}
			mAutoFlag = flag;
		}
	}

	private void autoSlide() {
		if (getAdapter() == null) {
			return;
		}
		// With 5 pages and page 4 showing, the next index is 5, which wraps to 0.
		mCurItemIndex = getCurrentItem() + 1;
		if (mCurItemIndex >= getAdapter().getCount()) {
			mCurItemIndex = 0;
		}
		this.setCurrentItem(mCurItemIndex);
	}

	private void startAutoSlide() {
		if (mAutoFlag) {
			mTimerHandler.postDelayed(mTimerRunable, DELAY_MILLIS);
		}
	}

	private void stopAutoSlide() {
		if (mAutoFlag) {
			mTimerHandler.removeCallbacks(mTimerRunable);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		startAutoSlide();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoSlide();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setAutoSlideEnable(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			setAutoSlideEnable(true);
			break;
		case MotionEvent.ACTION_UP:
			setAutoSlideEnable(true);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

}
