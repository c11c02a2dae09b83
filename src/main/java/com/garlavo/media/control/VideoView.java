/*
 * The SurfaceView is child 0, and its holder callbacks hand the surface to the manager when it is
 * created and withdraw it when it is destroyed or the view leaves the window. Full screen is the
 * mFullScreen flag, changed only through applyFullScreen. setFullScreen calls it and also requests
 * an orientation; a configuration change calls it, when mFullScreenOnLandscape is set, without
 * requesting one. Entering saves this view's and its parent's layout heights and sets both to
 * MATCH_PARENT, and leaving restores them. System UI callbacks and the full-screen listener hear
 * of each change after the layout is updated.
 */
package com.garlavo.media.control;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A FrameLayout with the video surface under a VideoController child, which it binds when the
 * child is added. Media calls go to its MediaPlayerManager; full screen (orientation, window
 * flags, size) is handled here.
 */
public class VideoView extends FrameLayout implements MediaControl {

    /**
     * Enabled and Disabled fire on entering and leaving full screen while system UI is supported;
     * Shown and Hidden fire from setFullScreenSystemUiShown.
     */
    public interface FullScreenSystemUiCallbacks {
        void onFullScreenSystemUiEnabled();

        void onFullScreenSystemUiDisabled();

        void onFullScreenSystemUiShown();

        void onFullScreenSystemUiHidden();
    }

    /**
     * Each view owns its own manager, separate from the one in AudioService.
     */
    private final MediaPlayerManager mManager = new MediaPlayerManager();
    /**
     * Holds no duplicates. Dispatch iterates over a copy, so a callback may unregister itself
     * while being called.
     */
    private final List<FullScreenSystemUiCallbacks> mSystemUiCallbacks = new ArrayList<>();
    private SurfaceView mSurfaceView;
    private VideoController mController;
    private OnFullScreenChangedListener mOnFullScreenChangedListener;
    private boolean mFullScreen;
    private boolean mFullScreenOnLandscape;
    private boolean mSystemUiSupported = true;
    private int mFullScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    /**
     * Heights saved on entering full screen and restored on leaving; they are meaningful only
     * between one enter and the next leave.
     */
    private int mNormalHeight;
    private int mNormalParentHeight;

    public VideoView(Context context) {
        super(context);
        initialize(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The manager checks the surface's validity itself before giving it to the player.
                mManager.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Withdrawing the display keeps the player from drawing onto a destroyed surface;
                // the next surfaceCreated hands it back.
                mManager.setDisplay(null);
            }
        });
        // Index 0 keeps the surface behind any VideoController or other child added later,
        // including children inflated from layout XML.
        addView(mSurfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the first VideoController added is bound; any added while one is bound stay unbound
        // children.
        if (child instanceof VideoController && mController == null) {
            mController = (VideoController) child;
            mController.onBindVideoView(this);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Clearing the slot lets the next VideoController added be bound.
        if (child == mController) {
            mController.onUnbindVideoView();
            mController = null;
        }
    }

    public void setCallback(Callback callback) {
        mManager.setCallback(callback);
    }

    public void addFullScreenSystemUiCallbacks(FullScreenSystemUiCallbacks callbacks) {
        if (callbacks != null && !mSystemUiCallbacks.contains(callbacks)) mSystemUiCallbacks.add(callbacks);
    }

    public void removeFullScreenSystemUiCallbacks(FullScreenSystemUiCallbacks callbacks) {
        mSystemUiCallbacks.remove(callbacks);
    }

    public VideoClosedCaptionDrawer.CCConfigurator getClosedCaptionConfigurator() {
        // No caption drawer exists, so there is no configurator to return.
        return null;
    }

    /** Nothing to adjust: the surface follows this view inside a scrolling parent. */
    public void setSupportScrolling(boolean supportScrolling) {
    }

    public void setFullScreenOrientation(int orientation) {
        mFullScreenOrientation = orientation;
    }

    /** When set, turning the device to landscape enters full screen and portrait leaves it. */
    public void setFullScreenOnLandscape(boolean fullScreenOnLandscape) {
        mFullScreenOnLandscape = fullScreenOnLandscape;
    }

    public void setFullScreenSystemUiSupported(boolean supported) {
        mSystemUiSupported = supported;
    }

    public boolean isFullScreenSystemUiEnabled() {
        // Both full screen and system UI support must hold.
        return mFullScreen && mSystemUiSupported;
    }

    /** Shows or hides the status and navigation bars while in full screen. */
    public void setFullScreenSystemUiShown(boolean shown) {
        // Does nothing outside full screen or when system UI is not supported, and then sends no
        // callbacks.
        if (!isFullScreenSystemUiEnabled()) return;
        // Hiding combines the fullscreen, hide-navigation and low-profile flags; showing clears
        // them all.
        setSystemUiVisibility(shown ? SYSTEM_UI_FLAG_VISIBLE
                : SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LOW_PROFILE);
        for (FullScreenSystemUiCallbacks c : new ArrayList<>(mSystemUiCallbacks)) {
            if (shown) c.onFullScreenSystemUiShown();
            else c.onFullScreenSystemUiHidden();
        }
    }

    public void showVideoController() {
        if (mController != null) mController.setVisibility(VISIBLE);
    }

    public void hideVideoController() {
        // INVISIBLE keeps the controller's layout space, so the video does not move when it is
        // hidden.
        if (mController != null) mController.setVisibility(INVISIBLE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFullScreenOnLandscape) {
            // Example: rotating to landscape calls applyFullScreen(true, false), which applies
            // window flags and sizes but requests no orientation, so the sensor stays in control.
            // Any other orientation counts as leaving full screen.
            applyFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        }
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        applyFullScreen(fullScreen, true);
    }

    private void applyFullScreen(boolean fullScreen, boolean turn) {
        // A repeated request does nothing, so a second enter cannot overwrite the saved normal
        // heights with MATCH_PARENT.
        if (mFullScreen == fullScreen) return;
        mFullScreen = fullScreen;
        Activity activity = findActivity();
        if (activity != null) {
            if (turn) {
                // Only an explicit setFullScreen sets the orientation; leaving hands the choice
                // back with UNSPECIFIED.
                activity.setRequestedOrientation(fullScreen ? mFullScreenOrientation
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            if (fullScreen) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Leaving clears any hidden system UI; entering leaves system UI to
        // setFullScreenSystemUiShown.
        if (!fullScreen) setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        // this view and its container fill the window while in full screen
        ViewGroup.LayoutParams lp = getLayoutParams();
        View parent = getParent() instanceof View ? (View) getParent() : null;
        ViewGroup.LayoutParams plp = parent != null ? parent.getLayoutParams() : null;
        if (fullScreen) {
            // Example: a view 600 px high in a WRAP_CONTENT container stores 600 and WRAP_CONTENT
            // and sets both to MATCH_PARENT; leaving puts back 600 and WRAP_CONTENT.
            if (lp != null) { mNormalHeight = lp.height; lp.height = ViewGroup.LayoutParams.MATCH_PARENT; }
            if (plp != null) { mNormalParentHeight = plp.height; plp.height = ViewGroup.LayoutParams.MATCH_PARENT; }
        } else {
            if (lp != null) lp.height = mNormalHeight;
            if (plp != null) plp.height = mNormalParentHeight;
        }
        // The params are set again so the changed height triggers a new layout pass.
        if (lp != null) setLayoutParams(lp);
        if (plp != null) parent.setLayoutParams(plp);
        for (FullScreenSystemUiCallbacks c : new ArrayList<>(mSystemUiCallbacks)) {
            // Without system UI support no Enabled or Disabled callback is sent, but the
            // full-screen listener below still is.
            if (!mSystemUiSupported) break;
            if (fullScreen) c.onFullScreenSystemUiEnabled();
            else c.onFullScreenSystemUiDisabled();
        }
        if (mOnFullScreenChangedListener != null) mOnFullScreenChangedListener.onFullScreenChanged(fullScreen);
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found. Without one, only the view's
        // own layout and system UI change.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        mOnFullScreenChangedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The surface is withdrawn as soon as the view leaves the window, before its surface
        // callbacks may run.
        mManager.setDisplay(null);
    }

    /**
     * The remaining MediaControl methods go straight to mManager. Optional features not overridden
     * here use the interface defaults, while callbacks and full screen are handled by the view
     * itself.
     */
    @Override public void setMediaStrategy(MediaStrategy strategy) { mManager.setMediaStrategy(strategy); }
    @Override public MediaStrategy getMediaStrategy() { return mManager.getMediaStrategy(); }
    @Override public int getCurrentDecoder() { return mManager.getCurrentDecoder(); }
    @Override public NeuPlayer getRawPlayer() { return mManager.getRawPlayer(); }
    @Override public void setRequestHeaders(Map<String, String> headers) { mManager.setRequestHeaders(headers); }
    @Override public void openMedia(MediaRequest request) { mManager.openMedia(request); }
    @Override public void restartMedia() { mManager.restartMedia(); }
    @Override public void resumeMedia() { mManager.resumeMedia(); }
    @Override public void pauseMedia() { mManager.pauseMedia(); }
    @Override public void releaseMedia() { mManager.releaseMedia(); }
    @Override public void seekTo(long offset) { mManager.seekTo(offset); }
    @Override public void mute(boolean mute) { mManager.mute(mute); }
    @Override public boolean isMute() { return mManager.isMute(); }
    @Override public boolean isPlaying() { return mManager.isPlaying(); }
    @Override public boolean isBuffering() { return mManager.isBuffering(); }
    @Override public boolean isCompleted() { return mManager.isCompleted(); }
    @Override public boolean isLive() { return mManager.isLive(); }
    @Override public MediaRequest getMediaRequest() { return mManager.getMediaRequest(); }
    @Override public int getDataSourceType() { return mManager.getDataSourceType(); }
    @Override public int getSuggestedDataSourceType() { return mManager.getSuggestedDataSourceType(); }
    @Override public long getCurrentPosition() { return mManager.getCurrentPosition(); }
    @Override public int getDuration() { return mManager.getDuration(); }
    @Override public DataType.SeekRange getSeekRange() { return mManager.getSeekRange(); }
    @Override public int getDropFrameCount() { return mManager.getDropFrameCount(); }
    @Override public MediaError getLastError() { return mManager.getLastError(); }
    @Override public Map<String, String> getCodecInformation() { return mManager.getCodecInformation(); }
    @Override public void setScreenOnWhilePlaying(boolean screenOn) { mManager.setScreenOnWhilePlaying(screenOn); }
    @Override public int getVideoWidth() { return mManager.getVideoWidth(); }
    @Override public int getVideoHeight() { return mManager.getVideoHeight(); }
    @Override public void setOnPreparedListener(OnPreparedListener listener) { mManager.setOnPreparedListener(listener); }
    @Override public void setOnCompletionListener(OnCompletionListener listener) { mManager.setOnCompletionListener(listener); }
    @Override public void setOnErrorListener(OnErrorListener listener) { mManager.setOnErrorListener(listener); }
    @Override public void addOnPositionUpdateListener(OnPositionUpdateListener listener) { mManager.addOnPositionUpdateListener(listener); }
    @Override public void addOnPositionUpdateListener(OnPositionUpdateListener listener, long interval) { mManager.addOnPositionUpdateListener(listener, interval); }
    @Override public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) { mManager.removeOnPositionUpdateListener(listener); }
}
