/*
 * Shows one of a progress indicator, an error image or a no-data image over a shared background,
 * chosen by an integer status. The status can be set at any time, but it is applied only once the
 * view is attached. Until then it is stored, and onAttachedToWindow applies it. While shown, the
 * view consumes down and move touches.
 */
package com.welravio.app.shitai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welravio.app.shitai.R;

public class LoadingView extends LinearLayout {

    public static final int STATUS_NULL = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NODATA = 2;
    public static final int STATUS_ERROR = 3;

    private View mProgress;
    private View mIvError;
    private View mIvNodata;

    private View mLoadingBg;

    private int mStatus = STATUS_NULL;

    /**
     * Becomes true on first attach and is not reset on detach, so later status changes still
     * update the child views.
     */
    private boolean mActivityFlag = false;

    public LoadingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.loading_view, this);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_view, this);
        init();
    }

    public void init() {
        mProgress = findViewById(R.id.id_loading_progress);
        mIvError = findViewById(R.id.id_loading_error);
        mIvNodata = findViewById(R.id.id_loading_nodata);

        mLoadingBg = findViewById(R.id.id_laoding_bg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mActivityFlag = true;
        update();
    }

    public void setStatus(int status) {
        mStatus = status;
        if (mActivityFlag)
            update();
    }

    /**
     * Overridden to color the inner background view rather than this layout itself.
     */
    @Override
    public void setBackgroundColor(int color) {
        mLoadingBg.setBackgroundColor(color);
    }

    public void update() {
        // Hides everything first so that at most one indicator is visible afterwards. STATUS_NULL
        // and any unknown status leave the whole view gone.
        cleanAll();
        switch (mStatus) {
            case STATUS_NULL:
                cleanAll();
                break;
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                mLoadingBg.setVisibility(VISIBLE);
                mProgress.setVisibility(VISIBLE);
                break;
            case STATUS_NODATA:
                setVisibility(VISIBLE);
                mLoadingBg.setVisibility(VISIBLE);
                mIvNodata.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR:
                setVisibility(VISIBLE);
                mLoadingBg.setVisibility(VISIBLE);
                mIvError.setVisibility(VISIBLE);
                break;
        }
    }

    private void cleanAll() {
        mLoadingBg.setVisibility(GONE);
        mProgress.setVisibility(GONE);
        mIvError.setVisibility(GONE);
        mIvNodata.setVisibility(GONE);
        setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for down and move keeps those events from reaching views beneath; up and
        // every other action return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return false;
    }

}
