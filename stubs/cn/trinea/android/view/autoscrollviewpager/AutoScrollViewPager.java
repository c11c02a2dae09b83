// Stand-in for trinea's AutoScrollViewPager (cn.trinea.android.view.autoscrollviewpager), which no
// registry serves: a ViewPager that moves to the next page every interval (from the last page back
// to the first, animated only with border animation on), pauses while touched, and can stretch
// the page-change animation by a factor. Only the members the app calls.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 1500;
    private boolean mBorderAnimation = true;
    private boolean mAutoScroll;
    private boolean mPausedByTouch;
    private double mFactor = 1;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScroll) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    setCurrentItem(0, mBorderAnimation);
                } else {
                    setCurrentItem(next, true);
                }
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // ViewPager keeps its page-change Scroller in a private field; swap in one whose
            // duration is scaled by the factor.
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            Field interp = ViewPager.class.getDeclaredField("sInterpolator");
            interp.setAccessible(true);
            f.set(this, new Scroller(context, (Interpolator) interp.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
                }
            });
        } catch (ReflectiveOperationException e) {
            // keeps the pager's own scroller and speed
        }
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setScrollDurationFactor(double factor) {
        mFactor = factor;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
            mPausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
            mPausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }
}
