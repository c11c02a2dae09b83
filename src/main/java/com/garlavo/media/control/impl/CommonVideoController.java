/*
 * Drives the overlay from the base VideoController's playback hooks. Each overridden on* method
 * calls super first, then refreshes the play button text, times, seek bar, or loading and error
 * marks, and tells the bury listener of the step. Touch input goes through one GestureDetector:
 * taps toggle the bars, and vertical drags change the music stream volume through AudioManager.
 * Hiding uses a single posted Runnable; scheduleHide cancels any pending one before posting again.
 * isError ties together onError, the play button and onOpen, which clears it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.welravio.app.shitai.R;

/**
 * The app's player overlay: title and description, play/pause, seek bar with times, full screen,
 * loading and error marks. A tap shows or hides the bars (they hide 3 s after a tap while
 * playing, unless kept); a vertical drag sets the music volume. Playback steps are reported to
 * the bury listener for play tracking.
 */
public class CommonVideoController extends VideoController {

    /** Play tracking hooks, one per playback step. */
    public interface onBuryClickListener {
        /**
         * Each hook runs only when a listener is set, and only after the matching step's super
         * call and view updates: onReset, onResume, onPause, onPreparing, onSeek and onCompletion.
         */
        void onPlayReset();

        void onPlayResume();

        void onPlayPause();

        void onPlayLoading();

        void onPlaySeek();

        void onPlayCompletion();
    }

    public interface OnControllerTouchLinstener {
        /** percent is the new volume (0..1); fingers is the number of touching pointers. */
        void onScrollVertically(float percent, int fingers);
    }

    /** Collects texts and shows them on commit(). */
    public class CommonTextsEditor {
        private CharSequence mTitle;
        private CharSequence mDescription;

        /**
         * The setters return the editor so calls can be chained. Nothing reaches the views until
         * commit runs.
         */
        public CommonTextsEditor setTitleText(CharSequence title) {
            mTitle = title;
            return this;
        }

        public CommonTextsEditor setDescriptionText(CharSequence description) {
            mDescription = description;
            return this;
        }

        /**
         * Writes both texts even when unset, so a field never given a value is written as null.
         * The description view is hidden when the description is null or empty, so an empty string
         * keeps the title but hides the description.
         */
        public void commit() {
            setText(mTitleView, mTitle);
            setText(mDescriptionView, mDescription);
            setVisible(mDescriptionView, mDescription != null && mDescription.length() > 0);
        }
    }

    /**
     * Milliseconds between the latest scheduleHide call and the bars hiding.
     */
    private static final long HIDE_DELAY = 3000;

    /** True from an error until the next open. */
    public boolean isError;

    private final AudioManager mAudioManager;
    private View mTopBar;
    private View mControlBar;
    private View mLoadingView;
    private TextView mErrorView;
    private TextView mTitleView;
    private TextView mDescriptionView;
    private TextView mPlayView;
    private TextView mPositionView;
    private TextView mDurationView;
    private TextView mFullScreenView;
    private SeekBar mSeekBar;
    /**
     * True while the user holds the seek bar thumb, so position updates don't move the thumb under
     * the finger.
     */
    private boolean mDragging;
    private boolean mKeepControlBar;
    private onBuryClickListener mBuryListener;
    private OnControllerTouchLinstener mTouchListener;
    private final GestureDetector mGestureDetector;
    /**
     * The volume tracked as a float during one drag, starting from the real volume at touch down.
     * setVolumePercent rounds to whole steps, so keeping the float here keeps drag movements
     * smaller than one step.
     */
    private float mScrollVolume;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Rechecked when it fires, because the keep flag or play state may have changed during
            // the delay. If playback is paused or the bars are kept, they stay shown.
            if (!mKeepControlBar && isPlaying()) hideControlBar();
        }
    };

    /**
     * The layout is inflated into this view before the findViewById calls, which rely on its ids.
     * updatePlayState at the end sets the first play button text.
     */
    public CommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.common_video_controller, this);
        mTopBar = findViewById(R.id.cvc_top_bar);
        mControlBar = findViewById(R.id.cvc_control_bar);
        mLoadingView = findViewById(R.id.cvc_loading);
        mErrorView = (TextView) findViewById(R.id.cvc_error);
        mTitleView = (TextView) findViewById(R.id.cvc_title);
        mDescriptionView = (TextView) findViewById(R.id.cvc_description);
        mPlayView = (TextView) findViewById(R.id.cvc_play);
        mPositionView = (TextView) findViewById(R.id.cvc_position);
        mDurationView = (TextView) findViewById(R.id.cvc_duration);
        mFullScreenView = (TextView) findViewById(R.id.cvc_fullscreen);
        mSeekBar = (SeekBar) findViewById(R.id.cvc_seek);

        mPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After an error the button restarts instead of toggling. showControlBar
                // afterwards restarts the 3 s countdown.
                if (isError) restartMedia();
                else if (isPlaying()) pauseMedia();
                else resumeMedia();
                showControlBar();
            }
        });
        mFullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(!isFullScreen());
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is read as thousandths of the duration. With a 200000 ms duration,
                // progress 250 gives 50000 ms, shown as 00:50. The long cast keeps the product
                // from overflowing int.
                if (fromUser) mPositionView.setText(formatTime(progress * (long) getDuration() / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Cancels a pending hide so the bars cannot vanish mid-drag.
                removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // Seeks only on release, on the same thousandths scale. The drag flag is cleared
                // first, so position updates move the bar again.
                seekTo(seekBar.getProgress() * (long) getDuration() / 1000);
                showControlBar();
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Reads the starting volume at each touch down. Returning true makes onTouchEvent
                // claim the down event, so the rest of the gesture reaches the detector.
                mScrollVolume = getVolumePercent();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // While the bars are kept, a tap only shows them again.
                if (mControlBar.getVisibility() == VISIBLE && !mKeepControlBar) hideControlBar();
                else showControlBar();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A drag that is mostly horizontal is left unhandled. A zero height would divide
                // by zero.
                if (Math.abs(dy) <= Math.abs(dx) || getHeight() == 0) return false;
                // dy is the previous y minus the current y, so it is positive when the finger
                // moves up. A full-height upward drag adds 1. For example, height 1000, start 0.5
                // and 200 px up give 0.7; the result is held to 0..1.
                mScrollVolume = Math.max(0f, Math.min(1f, mScrollVolume + dy / getHeight()));
                setVolumePercent(mScrollVolume);
                // The listener gets the volume read back after rounding, not the tracked float.
                if (mTouchListener != null) mTouchListener.onScrollVertically(getVolumePercent(), e2.getPointerCount());
                return true;
            }
        });
        updatePlayState();
    }

    public CommonTextsEditor editTexts() {
        return new CommonTextsEditor();
    }

    public void setBuryClickListener(onBuryClickListener listener) {
        mBuryListener = listener;
    }

    public void setOnControllerTouchLinstener(OnControllerTouchLinstener listener) {
        mTouchListener = listener;
    }

    /** Keeps the bars shown; clearing it lets them hide again after a while. */
    public void setKeepControlBar(boolean keep) {
        mKeepControlBar = keep;
        // Clearing the flag restarts the countdown, so the bars hide 3 s later if playback is
        // running.
        if (keep) showControlBar();
        else scheduleHide();
    }

    public void showControlBar() {
        setVisible(mTopBar, true);
        setVisible(mControlBar, true);
        scheduleHide();
    }

    public void hideControlBar() {
        removeCallbacks(mHideRunnable);
        setVisible(mTopBar, false);
        setVisible(mControlBar, false);
    }

    /**
     * Cancels first, so at most one hide is pending and each call restarts the full delay. While
     * the bars are kept, nothing is posted.
     */
    private void scheduleHide() {
        removeCallbacks(mHideRunnable);
        if (!mKeepControlBar) postDelayed(mHideRunnable, HIDE_DELAY);
    }

    /** The music stream volume, 0..1. */
    public float getVolumePercent() {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A max of 0 returns 0 instead of dividing by zero. For example, volume 9 of max 15 gives
        // 0.6.
        return max > 0 ? (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 0f;
    }

    /** Sets the music stream volume; values outside 0..1 are held to the ends. */
    public void setVolumePercent(float percent) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float p = Math.max(0f, Math.min(1f, percent));
        // Rounds to the nearest step: 0.5 of max 15 is 7.5, which becomes 8. Flags 0 asks for no
        // system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(p * max), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first; only events it does not consume go to the
        // base class.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onOpen(MediaRequest request) {
        super.onOpen(request);
        // Clears the error and resets both times to 00:00, since the new media has no known
        // position or duration yet.
        isError = false;
        mSeekBar.setProgress(0);
        mPositionView.setText(formatTime(0));
        mDurationView.setText(formatTime(0));
    }

    @Override
    protected void onPreparing(MediaRequest request) {
        super.onPreparing(request);
        if (mBuryListener != null) mBuryListener.onPlayLoading();
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();
        boolean live = isLive();
        // Live media shows a fixed label instead of a duration and disables the seek bar, because
        // the thousandths scale needs a finite duration.
        mDurationView.setText(live ? "直播" : formatTime(getDuration()));
        mSeekBar.setEnabled(!live);
    }

    @Override
    protected void onError(CharSequence message) {
        // Set before the super call, so anything reached from it already sees the error flag.
        isError = true;
        super.onError(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePlayState();
        // Restarts the hide countdown, since the runnable only hides the bars while playing.
        scheduleHide();
        if (mBuryListener != null) mBuryListener.onPlayResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updatePlayState();
        if (mBuryListener != null) mBuryListener.onPlayPause();
    }

    @Override
    protected void onSeek(long position) {
        super.onSeek(position);
        if (mBuryListener != null) mBuryListener.onPlaySeek();
    }

    @Override
    protected void onCompletion() {
        super.onCompletion();
        updatePlayState();
        // Moves the thumb to the end and shows the bars. They stay up because the hide runnable
        // does nothing when playback is not running.
        mSeekBar.setProgress(mSeekBar.getMax());
        showControlBar();
        if (mBuryListener != null) mBuryListener.onPlayCompletion();
    }

    @Override
    protected void onReset(boolean error) {
        super.onReset(error);
        updatePlayState();
        if (mBuryListener != null) mBuryListener.onPlayReset();
    }

    @Override
    protected void onRelease(boolean unbind) {
        super.onRelease(unbind);
        updatePlayState();
    }

    @Override
    protected void onControllerStateChanged(int state) {
        super.onControllerStateChanged(state);
        // Each mark matches one state, so any other state hides both. An error also brings the
        // bars up so the retry button can be reached.
        setVisible(mLoadingView, state == CONTROLLER_STATE_LOADING);
        setVisible(mErrorView, state == CONTROLLER_STATE_ERROR);
        if (state == CONTROLLER_STATE_ERROR) showControlBar();
        updatePlayState();
    }

    @Override
    protected void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);
        mFullScreenView.setText(fullScreen ? "退出" : "全屏");
    }

    @Override
    protected void onPositionUpdate(long mediaOffset) {
        super.onPositionUpdate(mediaOffset);
        int duration = getDuration();
        // Skipped while dragging so the thumb and time stay where the user put them. Also skipped
        // for a non-positive duration, which would divide by zero. For example, offset 50000 of
        // 200000 ms sets progress 250.
        if (mDragging || duration <= 0) return;
        mPositionView.setText(formatTime(mediaOffset));
        mSeekBar.setProgress((int) (mediaOffset * 1000 / duration));
    }

    private void updatePlayState() {
        // The error text wins over the playing and paused texts.
        mPlayView.setText(isError ? "重试" : isPlaying() ? "暂停" : "播放");
    }

    private static String formatTime(long ms) {
        // Negative times count as 0 and milliseconds are truncated. From one hour up an hours
        // field is added: 3725000 ms gives 1:02:05, while 65000 ms gives 01:05.
        long s = Math.max(ms, 0) / 1000;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format("%02d:%02d", s / 60, s % 60);
    }
}
