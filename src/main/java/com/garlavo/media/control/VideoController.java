/*
 * A FrameLayout base class for video control overlays that passes most MediaControl calls on to a
 * bound VideoView, and returns null, false or zero while none is bound. Binding and unbinding
 * happen in onBindVideoView and onUnbindVideoView. Binding registers mCallback,
 * mMediaEventsListener, the full-screen system UI callbacks and a position listener on the view,
 * and unbinding removes them. Player events reach protected hooks that subclasses override, then
 * any outside listener. Some of those hooks move a small controller state between idle, loading,
 * playback and error. Static helpers and the VirtualControlBar class let views decide their own
 * visibility, checked state, enabled state and text through the Decider interfaces.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoController extends FrameLayout implements MediaControl {

    /**
     * The four controller states are distinct powers of two, but the code here only ever compares
     * them for equality; a controller holds exactly one of them at a time.
     */
    public static final int CONTROLLER_STATE_IDLE = 1;

    public static final int CONTROLLER_STATE_LOADING = 2;

    public static final int CONTROLLER_STATE_ERROR = 4;

    public static final int CONTROLLER_STATE_PLAYBACK = 8;

    /**
     * The state last applied through setControllerState; onControllerStateChanged fires only when
     * this value changes.
     */
    private int mCurrentControllerState;

    /**
     * Normally equal to mCurrentControllerState, because setControllerState writes both; between
     * onAdvertisementStart and the end of the advertisement it instead holds the state to return
     * to.
     */
    private int mTargetControllerState;

    /**
     * Null while no VideoView is bound; each forwarding method checks it, so calls made before
     * binding are dropped rather than queued and must be repeated after onBindVideoView.
     */
    protected VideoView mVideoView;

    /**
     * Holds a Configuration orientation constant; it starts at 0 and is set from the resources
     * during construction.
     */
    private int mScreenOrientation;

    /**
     * Each constructor ends in initialize, and the constructors are protected, so only subclasses
     * can create a controller.
     */
    protected VideoController(Context context) {
        super(context);
        initialize(context);
    }

    protected VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    protected VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        // Field initializers such as mCallback have already run at this point, because Java runs
        // them before the constructor body that follows super().
        mTargetControllerState = mCurrentControllerState = CONTROLLER_STATE_IDLE;
        // Passing first as true records the starting orientation without calling
        // onScreenOrientationChanged. Otherwise a subclass override would run before that
        // subclass's own fields are initialized.
        setScreenOrientation(getResources().getConfiguration().orientation, true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing first as false makes a real orientation change reach onScreenOrientationChanged.
        setScreenOrientation(newConfig.orientation, false);
    }

    private void setScreenOrientation(int orientation, boolean first) {
        // A configuration change that leaves orientation the same, such as a locale change, stops
        // here with no hook call.
        if (mScreenOrientation == orientation) {
            return;
        }
        mScreenOrientation = orientation;
        if (first) {
            return;
        }
        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait and any other value are
        // reported to the hook as false.
        boolean landscape = (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE);
        onScreenOrientationChanged(landscape);
    }

    /**
     * Hook for subclasses, called only after construction and only when the orientation value
     * differs from the last one seen.
     */
    protected void onScreenOrientationChanged(boolean landscape) {
    }

    @Override
    public void setConfigurator(MediaConfigurator configurator) {
        // Like the other setters that pass calls on, this one keeps nothing itself: a configurator
        // set while unbound is lost, and getConfigurator then returns null.
        if (mVideoView != null) {
            mVideoView.setConfigurator(configurator);
        }
    }

    @Override
    public MediaConfigurator getConfigurator() {
        return mVideoView != null ? mVideoView.getConfigurator() : null;
    }

    @Override
    public void setMediaStrategy(MediaStrategy strategy) {
        if (mVideoView != null) mVideoView.setMediaStrategy(strategy);
    }

    @Override
    public MediaStrategy getMediaStrategy() {
        return mVideoView != null ? mVideoView.getMediaStrategy() : null;
    }

    @Override
    public int getCurrentDecoder() {
        // Returns 0 while unbound, the same fallback used by the other numeric getters that pass
        // calls on.
        return mVideoView != null ? mVideoView.getCurrentDecoder() : 0;
    }

    @Override
    public NeuPlayer getRawPlayer() {
        return mVideoView != null ? mVideoView.getRawPlayer() : null;
    }

    @Override
    public boolean isMediaEnabled() {
        return mVideoView != null && mVideoView.isMediaEnabled();
    }

    @Override
    public void setMediaEnabled(boolean enabled) {
        if (mVideoView != null) {
            mVideoView.setMediaEnabled(enabled);
        }
    }

    @Override
    public void setRequestHeaders(Map<String, String> headers) {
        if (mVideoView != null) {
            mVideoView.setRequestHeaders(headers);
        }
    }

    @Override
    public void setRequestTimeout(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs) {
        if (mVideoView != null) {
            mVideoView.setRequestTimeout(connectTimeoutMs, readTimeoutMs, writeTimeoutMs);
        }
    }

    @Override
    public void setKeyRedirect(String uri, String value) {
        if (mVideoView != null) {
            mVideoView.setKeyRedirect(uri, value);
        }
    }

    @Override
    public void setKeyRedirect(String uri, byte[] value) {
        if (mVideoView != null) {
            mVideoView.setKeyRedirect(uri, value);
        }
    }

    /**
     * Set to true after a bound resumeMedia and to false after a bound pauseMedia; calls made
     * while unbound leave it unchanged.
     */
    public boolean isAlive = false;

    @Override
    public void openMedia(MediaRequest request) throws NullPointerException, IllegalStateException, IllegalArgumentException {
        // The declared exceptions come from VideoView.openMedia; while unbound the request is
        // ignored and nothing is thrown.
        if (mVideoView != null) mVideoView.openMedia(request);
    }

    @Override
    public void restartMedia() {
        if (mVideoView != null) {
            mVideoView.restartMedia();
        }
    }

    @Override
    public void resumeMedia() {
        if (mVideoView != null) {
            mVideoView.resumeMedia();
            // Updated only after the VideoView call returns, so if resumeMedia throws, isAlive
            // keeps its previous value.
            isAlive = true;
            Log.d("flag--", "resumeMedia(VideoController.java:255)-->>isAlive:" + isAlive);
        }
    }

    @Override
    public void pauseMedia() {
        if (mVideoView != null) {
            mVideoView.pauseMedia();
            isAlive = false;
            Log.d("flag--", "pauseMedia(VideoController.java:266)-->>isAlive:" + isAlive);
        }
    }

    @Override
    public void releaseMedia() {
        if (mVideoView != null) {
            mVideoView.releaseMedia();
            Log.d("flag--", "releaseMedia(VideoController.java:276)-->>");
        }
    }

    @Override
    public void seekTo(long offset) {
        if (mVideoView != null) {
            mVideoView.seekTo(offset);
        }
    }

    @Override
    public void toLive() {
        if (mVideoView != null) {
            mVideoView.toLive();
        }
    }

    @Override
    public void mute(boolean mute) {
        if (mVideoView != null) {
            mVideoView.mute(mute);
        }
    }

    @Override
    public boolean isMute() {
        return mVideoView != null && mVideoView.isMute();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return mVideoView != null && mVideoView.isBuffering();
    }

    @Override
    public boolean isCompleted() {
        return mVideoView != null && mVideoView.isCompleted();
    }

    @Override
    public boolean isLive() {
        return mVideoView != null && mVideoView.isLive();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mVideoView != null ? mVideoView.getMediaRequest() : null;
    }

    @Override
    public int getDataSourceType() {
        return mVideoView != null ? mVideoView.getDataSourceType() : 0;
    }

    @Override
    public int getSuggestedDataSourceType() {
        return mVideoView != null ? mVideoView.getSuggestedDataSourceType() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mVideoView == null ? 0 : mVideoView.getDuration();
    }

    @Override
    public DataType.SeekRange getSeekRange() {
        return mVideoView != null ? mVideoView.getSeekRange() : null;
    }

    @Override
    public int getDropFrameCount() {
        return mVideoView == null ? 0 : mVideoView.getDropFrameCount();
    }

    @Override
    public long getBytesLoaded() {
        return mVideoView == null ? 0 : mVideoView.getBytesLoaded();
    }

    @Override
    public MultiCDNBytes[] getMultiCDNBytes() {
        return mVideoView != null ? mVideoView.getMultiCDNBytes() : null;
    }

    @Override
    public String getMultiCDNBytesString() {
        return mVideoView != null ? mVideoView.getMultiCDNBytesString() : null;
    }

    @Override
    public MediaError getLastError() {
        return mVideoView != null ? mVideoView.getLastError() : null;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        return mVideoView != null ? mVideoView.getCodecInformation() : null;
    }

    @Deprecated
    @Override
    public void setRestartConditions(int conditions) {
        if (mVideoView != null) {
            mVideoView.setRestartConditions(conditions);
        }
    }

    @Override
    public boolean isMbr() {
        return mVideoView != null && mVideoView.isMbr();
    }

    @Override
    public List<DataType.IdBitrate> getBitrates() {
        return mVideoView != null ? mVideoView.getBitrates() : null;
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        return mVideoView != null ? mVideoView.getCurrentBitrate() : null;
    }

    @Override
    public void setDefaultBandwidth(int bandwidth) {
        // Alias that hands the same number to setDefaultBitrate, so both names have one behaviour.
        setDefaultBitrate(bandwidth);
    }

    @Override
    public void setDefaultBitrate(int bandwidth) {
        if (mVideoView != null) {
            mVideoView.setDefaultBitrate(bandwidth);
        }
    }

    @Override
    public int getBandwidth() {
        return mVideoView != null ? mVideoView.getBandwidth() : 0;
    }

    @Override
    public void setBandwidthRange(int minBandwidth, int maxBandwidth) {
        if (mVideoView != null) {
            mVideoView.setBandwidthRange(minBandwidth, maxBandwidth);
        }
    }

    @Override
    public void switchBitrate(DataType.IdBitrate bitrate) {
        if (mVideoView != null) {
            mVideoView.switchBitrate(bitrate);
        }
    }

    @Override
    public boolean isMultiAudioStreams() {
        return mVideoView != null && mVideoView.isMultiAudioStreams();
    }

    @Override
    public List<DataType.IdLanguage> getAudioStreams() {
        return mVideoView != null ? mVideoView.getAudioStreams() : null;
    }

    @Override
    public DataType.IdLanguage getCurrentAudioStream() {
        return mVideoView != null ? mVideoView.getCurrentAudioStream() : null;
    }

    @Override
    public void setDefaultLanguage(String language) {
        // The one-argument form passes a null channel to the two-argument form.
        setDefaultLanguage(language, null);
    }

    @Override
    public void setDefaultLanguage(String language, String channel) {
        if (mVideoView != null) {
            mVideoView.setDefaultLanguage(language, channel);
        }
    }

    @Override
    public void switchAudioStream(DataType.IdLanguage audio) {
        if (mVideoView != null) {
            mVideoView.switchAudioStream(audio);
        }
    }

    @Override
    public boolean isInDebugMode() {
        return mVideoView != null && mVideoView.isInDebugMode();
    }

    @Override
    public String getDebugInformation() {
        return mVideoView != null ? mVideoView.getDebugInformation() : null;
    }

    @Override
    public void switchDebugMode(boolean enable) {
        if (mVideoView != null) {
            mVideoView.switchDebugMode(enable);
        }
    }

    @Override
    public boolean hasClosedCaption() {
        return mVideoView != null && mVideoView.hasClosedCaption();
    }

    @Override
    public int getCurrentClosedCaption() {
        return mVideoView != null ? mVideoView.getCurrentClosedCaption() : 0;
    }

    @Override
    public void setDefaultClosedCaption(int caption) {
        if (mVideoView != null) {
            mVideoView.setDefaultClosedCaption(caption);
        }
    }

    @Override
    public void switchClosedCaption(int caption) {
        if (mVideoView != null) {
            mVideoView.switchClosedCaption(caption);
        }
    }

    @Override
    public boolean isFullScreen() {
        return mVideoView != null && mVideoView.isFullScreen();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (mVideoView != null) {
            mVideoView.setFullScreen(fullScreen);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mVideoView != null) {
            mVideoView.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public int getVideoWidth() {
        return mVideoView == null ? 0 : mVideoView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mVideoView == null ? 0 : mVideoView.getVideoHeight();
    }

    /**
     * Registers every event path on the new view before storing it in mVideoView. The position
     * listener is added with getUpdatePositionInterval, which is 500 unless
     * setUpdatePositionInterval changed it. The same listener objects are used for each binding,
     * so unbinding can remove them by identity.
     */
    protected void onBindVideoView(VideoView videoView) {
        videoView.setCallback(mCallback);
        bindListener(videoView, mMediaEventsListener);
        videoView.addFullScreenSystemUiCallbacks(mFullScreenSystemUiCallbacks);
        videoView.addOnPositionUpdateListener(mOnPositionUpdateListener, getUpdatePositionInterval());
        mVideoView = videoView;
    }

    /**
     * Reads mVideoView once into a local, undoes each registration made in onBindVideoView (null
     * for the single-slot setters, remove for the lists), and then clears the field. After this
     * every forwarding method returns its default.
     */
    protected void onUnbindVideoView() {
        final VideoView videoView = mVideoView;
        if (videoView != null) {
            videoView.setCallback(null);
            bindListener(videoView, null);
            videoView.removeFullScreenSystemUiCallbacks(mFullScreenSystemUiCallbacks);
            videoView.removeOnPositionUpdateListener(mOnPositionUpdateListener);
        }
        mVideoView = null;
    }

    /**
     * Opening a request returns the controller to idle; subclasses that override this hook must
     * call super to keep the state in step.
     */
    protected void onOpen(MediaRequest request) {
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    /**
     * Preparation moves the state to loading; onPrepared later moves it to playback.
     */
    protected void onPreparing(MediaRequest request) {
        setControllerState(CONTROLLER_STATE_LOADING);
    }

    protected void onPrepared() {
        setControllerState(CONTROLLER_STATE_PLAYBACK);
    }

    /**
     * Any reported error moves the state to error; this runs before the outside OnErrorListener is
     * called.
     */
    protected void onError(CharSequence message) {
        setControllerState(CONTROLLER_STATE_ERROR);
    }

    /**
     * The hooks with empty bodies below are there for subclasses; the base class keeps no state
     * for them.
     */
    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onSeek(long position) {
    }

    protected void onSeekCompleted() {
    }

    protected void onSeekLive() {
    }

    protected void onReset(boolean error) {
    }

    /**
     * Release returns the state to idle whether or not the view is being unbound.
     */
    protected void onRelease(boolean unbind) {
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    protected void onBitrateSwitched(DataType.IdBitrate bitrate) {
    }

    protected void onBitrateLoaded(List<DataType.IdBitrate> items, int preferredIndex) {
    }

    protected void onAudioStreamSwitched(DataType.IdLanguage audio) {
    }

    protected void onAudioStreamLoaded(List<DataType.IdLanguage> items, int preferredIndex) {
    }

    protected void onClosedCaptionSwitched(int caption) {
    }

    protected void onClosedCaptionDetected(int caption) {
    }

    protected void onDebugModeChanged(boolean enabled) {
    }

    protected void onCompletion() {
    }

    protected void onBufferStateChanged(boolean buffering) {
    }

    protected void onConnectionStatusUpdated() {
    }

    protected void onConnectionChanged(MediaConnection connection, boolean connect) {
    }

    /**
     * Example: from playback (8), setControllerState sets both fields to loading (2) and fires
     * onControllerStateChanged(2). Then finally puts 8 back into mTargetControllerState. Because
     * it runs in finally, the target is restored even if a subclass's onControllerStateChanged
     * throws.
     */
    protected void onAdvertisementStart() {
        final int state = mCurrentControllerState;
        try {
            setControllerState(CONTROLLER_STATE_LOADING);
        } finally {
            // keep the pre-advertisement state so it is restored when the advertisement is done
            mTargetControllerState = state;
        }
    }

    protected void onAdvertisementPrepared() {
        // Returns to the state saved by onAdvertisementStart. If onError or another hook called
        // setControllerState during the advertisement, the target is that newer state instead.
        setControllerState(mTargetControllerState);
    }

    protected void onAdvertisementStop() {
        // When onAdvertisementPrepared has already restored the state, this second call changes
        // nothing and fires no hook.
        setControllerState(mTargetControllerState);
    }

    protected void onFullScreenSystemUiEnabled() {
    }

    protected void onFullScreenSystemUiDisabled() {
    }

    protected void onFullScreenSystemUiShown() {
    }

    protected void onFullScreenSystemUiHidden() {
    }

    protected void onPositionUpdate(long mediaOffset) {
    }

    /**
     * Wraps the source in a MediaRequest; the other overload also passes the data source type to
     * the MediaRequest constructor.
     */
    public void openMedia(String source) throws NullPointerException, IllegalStateException,
            IllegalArgumentException {
        openMedia(new MediaRequest(source));
    }

    public void openMedia(String source, int dataSource) throws NullPointerException,
            IllegalStateException, IllegalArgumentException {
        openMedia(new MediaRequest(source, dataSource));
    }

    public VideoClosedCaptionDrawer.CCConfigurator getClosedCaptionConfigurator() {
        return mVideoView != null ? mVideoView.getClosedCaptionConfigurator() : null;
    }

    public void setSupportScrolling(boolean supportScrolling) {
        if (mVideoView != null) {
            mVideoView.setSupportScrolling(supportScrolling);
        }
    }

    public void setFullScreenOrientation(int orientation) {
        if (mVideoView != null) {
            mVideoView.setFullScreenOrientation(orientation);
        }
    }

    public void setFullScreenOnLandscape(boolean fullScreenOnLandscape) {
        if (mVideoView != null) {
            mVideoView.setFullScreenOnLandscape(fullScreenOnLandscape);
        }
    }

    public void setFullScreenSystemUiSupported(boolean supported) {
        if (mVideoView != null) {
            mVideoView.setFullScreenSystemUiSupported(supported);
        }
    }

    public boolean isFullScreenSystemUiEnabled() {
        return mVideoView != null && mVideoView.isFullScreenSystemUiEnabled();
    }

    public final void setFullScreenSystemUiShown(boolean shown) {
        if (mVideoView != null) {
            mVideoView.setFullScreenSystemUiShown(shown);
        }
    }

    /**
     * True while a VideoView is bound; at that point every forwarding method reaches it.
     */
    public final boolean isVideoViewAvailable() {
        return (mVideoView != null);
    }

    public final VideoView getVideoView() {
        return mVideoView;
    }

    public final int getControllerState() {
        return mCurrentControllerState;
    }

    /**
     * The state checks read mCurrentControllerState, not the advertisement target, so during an
     * advertisement they report loading.
     */
    public final boolean isInPlaybackState() {
        return (mCurrentControllerState == CONTROLLER_STATE_PLAYBACK);
    }

    public final boolean isInLoadingState() {
        return (mCurrentControllerState == CONTROLLER_STATE_LOADING);
    }

    public final boolean isInErrorState() {
        return (mCurrentControllerState == CONTROLLER_STATE_ERROR);
    }

    public final boolean isInIdleState() {
        return (mCurrentControllerState == CONTROLLER_STATE_IDLE);
    }

    /**
     * Reflects the last orientation recorded by setScreenOrientation, not a fresh read of the
     * resources.
     */
    public final boolean isLandscape() {
        return (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * The target is written on every call, but the hook fires only on a real change. Example:
     * calling with IDLE twice in a row fires onControllerStateChanged once, and also clears any
     * advertisement target saved earlier.
     */
    protected final void setControllerState(int controllerState) {
        mTargetControllerState = controllerState;
        if (mCurrentControllerState != controllerState) {
            mCurrentControllerState = controllerState;
            onControllerStateChanged(controllerState);
        }
    }

    /**
     * Called after mCurrentControllerState already holds the new value, so getControllerState
     * inside it returns that value.
     */
    protected void onControllerStateChanged(int state) {
    }

    /**
     * Asks the bound VideoView to show this controller; does nothing while unbound.
     */
    protected final void showFromVideoView() {
        if (mVideoView != null) {
            mVideoView.showVideoController();
        }
    }

    protected final void hideFromVideoView() {
        if (mVideoView != null) {
            mVideoView.hideVideoController();
        }
    }

    /**
     * The outside listeners, one slot for each event type. A second set replaces the first, and
     * null means the event reaches only the controller's own hook. MediaEventsListener reads these
     * slots.
     */
    private OnPreparedListener mOnPreparedListener;

    private OnID3DataStreamUpdateListener mOnID3DataStreamUpdateListener;

    private OnCodecInformationReadyListener mOnCodecInformationReadyListener;

    private OnCompletionListener mOnCompletionListener;

    private OnErrorListener mOnErrorListener;

    private OnRequestRestartListener mOnRequestRestartListener;

    private OnFullScreenChangedListener mOnFullScreenChangedListener;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        mOnID3DataStreamUpdateListener = listener;
    }

    @Override
    public void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        mOnCodecInformationReadyListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnRequestRestartListener(OnRequestRestartListener listener) {
        mOnRequestRestartListener = listener;
    }

    @Override
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        mOnFullScreenChangedListener = listener;
    }

    /**
     * Stores the outside callback inside mCallback, which is the object handed to the VideoView in
     * onBindVideoView.
     */
    public void setCallback(Callback callback) {
        mCallback.setCallback(callback);
    }

    protected void onFullScreenChanged(boolean fullScreen) {
    }

    protected void onID3DataStreamUpdate(long session, long rendition, byte[] data, int offset) {
    }

    protected void onCodecInformationReady(Map<String, String> information) {
    }

    /**
     * One object that implements all seven listener interfaces and is registered by bindListener.
     * For each event it calls the controller's hook first and then the stored outside listener.
     * This way, for example, the state is already playback when mOnPreparedListener.onPrepared
     * runs.
     */
    private final class MediaEventsListener implements OnPreparedListener,
            OnID3DataStreamUpdateListener, OnCodecInformationReadyListener, OnCompletionListener,
            OnErrorListener, OnRequestRestartListener, OnFullScreenChangedListener {
        @Override
        public void onPrepared() {
            VideoController.this.onPrepared();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        }

        @Override
        public void onID3DataStreamUpdate(long session, long rendition, byte[] data, int offset) {
            VideoController.this.onID3DataStreamUpdate(session, rendition, data, offset);
            if (mOnID3DataStreamUpdateListener != null) {
                mOnID3DataStreamUpdateListener.onID3DataStreamUpdate(session, rendition, data, offset);
            }
        }

        @Override
        public void onCodecInformationReady(Map<String, String> information) {
            VideoController.this.onCodecInformationReady(information);
            if (mOnCodecInformationReadyListener != null) {
                mOnCodecInformationReadyListener.onCodecInformationReady(information);
            }
        }

        @Override
        public void onCompletion() {
            VideoController.this.onCompletion();
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }

        @Override
        public void onError(CharSequence error) {
            VideoController.this.onError(error);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(error);
            }
        }

        @Override
        public boolean onRequestRestart(Long offset) {
            // No controller hook exists for this event; the answer is false when no outside
            // listener is set and is otherwise that listener's answer.
            return (mOnRequestRestartListener != null) && mOnRequestRestartListener.onRequestRestart(offset);
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            VideoController.this.onFullScreenChanged(fullScreen);
            if (mOnFullScreenChangedListener != null) {
                mOnFullScreenChangedListener.onFullScreenChanged(fullScreen);
            }
        }
    }

    /**
     * Sets or clears all seven single-slot listeners on any MediaControl at once; passing null
     * clears them, which onUnbindVideoView relies on.
     */
    private static void bindListener(MediaControl control, MediaEventsListener listener) {
    	control.setOnPreparedListener(listener);
    	control.setOnID3DataStreamUpdateListener(listener);
    	control.setOnCodecInformationReadyListener(listener);
    	control.setOnCompletionListener(listener);
    	control.setOnErrorListener(listener);
    	control.setOnRequestRestartListener(listener);
    	control.setOnFullScreenChangedListener(listener);
    }

    /**
     * Created once for each controller, so the same instance is bound and later unbound.
     */
    private final MediaEventsListener mMediaEventsListener = new MediaEventsListener();

    /**
     * Each override calls super first and then the matching controller hook. onDecoderChanged,
     * onSeekRangeChanged, onBitrateChanged and onVideoSizeChanged only call super and have no
     * controller hook.
     */
    private final WrappedCallback mCallback = new WrappedCallback() {
        @Override
        public void onDecoderChanged(int decoder) {
            super.onDecoderChanged(decoder);
        }

        @Override
        public void onOpen(MediaRequest request) {
            super.onOpen(request);
            VideoController.this.onOpen(request);
        }

        @Override
        public void onPreparing(MediaRequest request) {
            super.onPreparing(request);
            VideoController.this.onPreparing(request);
        }

        @Override
        public void onResume(boolean newRendition) {
            // The controller's onResume and onPause hooks take no arguments, so newRendition and
            // errorOccurred do not reach subclasses through them.
            super.onResume(newRendition);
            VideoController.this.onResume();
        }

        @Override
        public void onPause(boolean errorOccurred) {
            super.onPause(errorOccurred);
            VideoController.this.onPause();
        }

        @Override
        public void onSeek(long offset) {
            super.onSeek(offset);
            VideoController.this.onSeek(offset);
        }

        @Override
        public void onSeekLive() {
            super.onSeekLive();
            VideoController.this.onSeekLive();
        }

        @Override
        public void onSeekCompleted() {
            super.onSeekCompleted();
            VideoController.this.onSeekCompleted();
        }

        @Deprecated
        @Override
        public void onSeekRangeChanged(DataType.SeekRange seekRange) {
            super.onSeekRangeChanged(seekRange);
        }

        @Override
        public void onBitrateLoaded(List<DataType.IdBitrate> items, int preferredIndex) {
            super.onBitrateLoaded(items, preferredIndex);
            VideoController.this.onBitrateLoaded(items, preferredIndex);
        }

        @Deprecated
        @Override
        public void onBitrateChanged(int bandwidth) {
            super.onBitrateChanged(bandwidth);
        }

        @Override
        public void onBitrateSwitched(DataType.IdBitrate bitrate) {
            super.onBitrateSwitched(bitrate);
            VideoController.this.onBitrateSwitched(bitrate);
        }

        @Override
        public void onAudioStreamLoaded(List<DataType.IdLanguage> items, int preferredIndex) {
            super.onAudioStreamLoaded(items, preferredIndex);
            VideoController.this.onAudioStreamLoaded(items, preferredIndex);
        }

        @Override
        public void onAudioStreamSwitched(DataType.IdLanguage audio) {
            super.onAudioStreamSwitched(audio);
            VideoController.this.onAudioStreamSwitched(audio);
        }

        @Override
        public void onClosedCaptionDetected(int caption) {
            super.onClosedCaptionDetected(caption);
            VideoController.this.onClosedCaptionDetected(caption);
        }

        @Override
        public void onClosedCaptionSwitched(int caption) {
            super.onClosedCaptionSwitched(caption);
            VideoController.this.onClosedCaptionSwitched(caption);
        }

        @Override
        public void onDebugModeChanged(boolean enabled) {
            super.onDebugModeChanged(enabled);
            VideoController.this.onDebugModeChanged(enabled);
        }

        @Override
        public void onBufferStateChanged(boolean buffering) {
            super.onBufferStateChanged(buffering);
            VideoController.this.onBufferStateChanged(buffering);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
        }

        @Override
        public void onConnectionChanged(MediaConnection connection, boolean connect) {
            super.onConnectionChanged(connection, connect);
            VideoController.this.onConnectionChanged(connection, connect);
        }

        @Override
        public void onConnectionStatusUpdated() {
            super.onConnectionStatusUpdated();
            VideoController.this.onConnectionStatusUpdated();
        }

        @Override
        public void onAdvertisementStart(MediaAdvertisement advertisement) {
            // The advertisement hooks drop the MediaAdvertisement argument; subclasses that need
            // it can read getAdvertisement.
            super.onAdvertisementStart(advertisement);
            VideoController.this.onAdvertisementStart();
        }

        @Override
        public void onAdvertisementPrepared(MediaAdvertisement advertisement) {
            super.onAdvertisementPrepared(advertisement);
            VideoController.this.onAdvertisementPrepared();
        }

        @Override
        public void onAdvertisementStop(MediaAdvertisement advertisement) {
            super.onAdvertisementStop(advertisement);
            VideoController.this.onAdvertisementStop();
        }

        @Override
        public void onReset(boolean error) {
            super.onReset(error);
            VideoController.this.onReset(error);
        }

        @Override
        public void onRelease(boolean unbind) {
            super.onRelease(unbind);
            // This leads to the controller's onRelease, which sets the state to idle.
            VideoController.this.onRelease(unbind);
        }
    };

    /**
     * Passes the four full-screen system UI events on to the controller's hooks; it is added in
     * onBindVideoView and removed in onUnbindVideoView.
     */
    private final VideoView.FullScreenSystemUiCallbacks mFullScreenSystemUiCallbacks = new VideoView.FullScreenSystemUiCallbacks() {

        @Override
        public void onFullScreenSystemUiEnabled() {
            VideoController.this.onFullScreenSystemUiEnabled();
        }

        @Override
        public void onFullScreenSystemUiDisabled() {
            VideoController.this.onFullScreenSystemUiDisabled();
        }

        @Override
        public void onFullScreenSystemUiShown() {
            VideoController.this.onFullScreenSystemUiShown();
        }

        @Override
        public void onFullScreenSystemUiHidden() {
            VideoController.this.onFullScreenSystemUiHidden();
        }

    };

    /**
     * The interval handed to the VideoView with the position listener, 500 by default. It is read
     * at each bind.
     */
    private long mUpdatePositionInterval = 500;

    /**
     * A single instance that forwards to onPositionUpdate; it is registered at bind with
     * mUpdatePositionInterval.
     */
    private final OnPositionUpdateListener mOnPositionUpdateListener = new OnPositionUpdateListener() {

        @Override
        public void onPositionUpdate(long mediaOffset) {
            VideoController.this.onPositionUpdate(mediaOffset);
        }

    };

    public long getUpdatePositionInterval() {
        return mUpdatePositionInterval;
    }

    public void setUpdatePositionInterval(int updatePositionInterval) {
        // The field is stored first so a later bind uses the new value. If a view is bound now,
        // the listener is also added again on it with the new interval. While unbound, only the
        // stored value changes.
        mUpdatePositionInterval = updatePositionInterval;
        addOnPositionUpdateListener(mOnPositionUpdateListener, updatePositionInterval);
    }

    @Override
    public void addOnPositionUpdateListener(OnPositionUpdateListener listener)
            throws NullPointerException, IllegalArgumentException {
        if (mVideoView != null) {
            // Registers an outside listener on the bound view only; listeners added while unbound
            // are dropped and are not carried over to a later bind.
            mVideoView.addOnPositionUpdateListener(listener);
        }
    }

    @Override
    public void addOnPositionUpdateListener(OnPositionUpdateListener listener, long interval) throws NullPointerException,
            IllegalArgumentException {
        if (mVideoView != null) {
            mVideoView.addOnPositionUpdateListener(listener, interval);
        }
    }

    @Override
    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        if (mVideoView != null) {
            mVideoView.removeOnPositionUpdateListener(listener);
        }
    }

    @Override
    public void setMediaConnection(MediaConnection connection) {
        if (mVideoView != null) {
            mVideoView.setMediaConnection(connection);
        }
    }

    @Override
    public boolean isMediaConnectionEnabled() {
        return mVideoView != null && mVideoView.isMediaConnectionEnabled();
    }

    @Override
    public MediaConnection getMediaConnection() {
        return mVideoView != null ? mVideoView.getMediaConnection() : null;
    }

    @Override
    public boolean checkExtraFeatures(int features) {
        return mVideoView != null && mVideoView.checkExtraFeatures(features);
    }

    @Override
    public void setAdvertisementMode(int advertisementMode) {
        if (mVideoView != null) {
            mVideoView.setAdvertisementMode(advertisementMode);
        }
    }

    @Override
    public boolean isAdvertisementCompleted() {
        return mVideoView != null && mVideoView.isAdvertisementCompleted();
    }

    @Override
    public MediaAdvertisement getAdvertisement() {
        return mVideoView != null ? mVideoView.getAdvertisement() : null;
    }

    @Override
    public void setAdvertisement(MediaAdvertisement advertisement) {
        if (mVideoView != null) {
            mVideoView.setAdvertisement(advertisement);
        }
    }

    @Override
    public boolean openAdvertisement(Runnable afterAdvertisement) {
        // Returns false while unbound; in that case afterAdvertisement is never passed on, so it
        // does not run.
        return mVideoView != null && mVideoView.openAdvertisement(afterAdvertisement);
    }

    @Override
    public void resumeAdvertisement() {
        if (mVideoView != null) {
            mVideoView.resumeAdvertisement();
        }
    }

    @Override
    public void pauseAdvertisement() {
        if (mVideoView != null) {
            mVideoView.pauseAdvertisement();
        }
    }

    @Override
    public void setMediaAnalytics(MediaAnalytics analytics) {
        if (mVideoView != null) {
            mVideoView.setMediaAnalytics(analytics);
        }
    }

    /**
     * Collects the given view and all its descendants whose id equals the given id.
     *
     * @return the matching views, or null if there is none
     */
    public static final List<View> findViews(View view, int id) {
        // Example: a root with id 5 whose second child also has id 5 gives the list [root, child].
        // A root with no match anywhere gives null, not an empty list.
        return view != null ? findViews(view, id, null) : null;
    }

    /**
     * A depth-first, pre-order walk: a view is tested before its children, and children are
     * visited in index order. The list is created lazily on the first match and threaded back
     * through each recursive return. That is why a search with no match returns null, and why the
     * result must be reassigned after each child.
     */
    private static List<View> findViews(View view, int id, List<View> result) {
        if (view.getId() == id) {
            if (result == null) {
                result = new ArrayList<>();
            }
            result.add(view);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int childCount = group.getChildCount();
            for (int index = 0; index < childCount; index++) {
                result = findViews(group.getChildAt(index), id, result);
            }
        }
        return result;
    }

    public static final void setVisible(View view, boolean visible) {
        // A VisibleDecider, which includes every ControlBar, takes the request and decides itself.
        // Other views get VISIBLE or GONE, never INVISIBLE, so a hidden view gives up its layout
        // space. A null view falls through to setVisibility, which ignores it.
        if (view instanceof VisibleDecider) {
            ((VisibleDecider) view).setRequestedVisible(visible);
            return;
        }
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public static final void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Checked in this order: a CheckedDecider decides for itself, a Checkable is set directly, and
     * any other view has its drawable level set to 1 for checked or 0 for unchecked.
     */
    public static final void setChecked(View view, boolean checked) {
        if (view == null) {
            return;
        }
        if (view instanceof CheckedDecider) {
            ((CheckedDecider) view).setRequestedChecked(checked);
            return;
        }
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
            return;
        }
        setDrawableLevel(view, checked);
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        // An EnabledDecider receives the request instead of having View.setEnabled called on it.
        if (view instanceof EnabledDecider) {
            ((EnabledDecider) view).setRequestedEnabled(enabled);
            return;
        }
        view.setEnabled(enabled);
    }

    public static void setDrawableLevel(View view, boolean checked) {
        setDrawableLevel(view, checked ? 1 : 0);
    }

    /**
     * Uses an ImageView's source drawable and any other view's background. With a level-list
     * drawable, the level picks the item, for example 1 for the checked image from setChecked. A
     * view with no drawable is left unchanged.
     */
    public static void setDrawableLevel(View view, int level) {
        if (view == null) {
            return;
        }
        final Drawable drawable;
        if (view instanceof ImageView) {
            drawable = ((ImageView) view).getDrawable();
        } else {
            drawable = view.getBackground();
        }
        if (drawable != null) {
            drawable.setLevel(level);
        }
    }

    public static final void setText(View view, CharSequence text) {
        if (view == null) {
            return;
        }
        // A TextDecider takes precedence over TextView, and a view that is neither is left
        // unchanged.
        if (view instanceof TextDecider) {
            ((TextDecider) view).setRequestedText(text);
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * A control bar with no view of its own. VirtualControlBar's show and hide rules decide when
     * onShow and onHide run, and these then show or hide the full-screen system UI through the
     * controller.
     */
    public static class FullScreenSystemUiControlBar extends VirtualControlBar {

        private final VideoController mController;

        public FullScreenSystemUiControlBar(VideoController controller) {
            mController = controller;
        }

        @Override
        public void onShow(boolean animating) {
            mController.setFullScreenSystemUiShown(true);
        }

        @Override
        public void onHide(boolean animating) {
            mController.setFullScreenSystemUiShown(false);
        }

    }

    /**
     * Tracks whether the bar is supported, requested visible and logically showing, without owning
     * a view. The bar is showable only when it is both supported and requested visible. onShow
     * runs only while the bar is showable, whereas onHide runs on each effective hide.
     */
    public static abstract class VirtualControlBar implements ControlBar {

        private boolean mSupported;

        private boolean mRequestedVisible;

        private boolean mShowing;

        private boolean mShowingAnimation;

        /**
         * True until the first show or hide. It lets that first call through even when mShowing
         * already matches, and it suppresses onShowableChanged before then.
         */
        private boolean mFirst = true;

        public VirtualControlBar() {
            // Starts supported and requested visible; the call happens while mFirst is true, so no
            // callback fires.
            updateState(true, true);
        }

        @Override
        public boolean isSupported() {
            return mSupported;
        }

        @Override
        public boolean isShowable() {
            return mSupported && mRequestedVisible;
        }

        @Override
        public void setSupported(boolean supported) {
            // Only a real change reaches updateState, so repeated calls with the same value do
            // nothing.
            if (mSupported != supported) {
                updateState(supported, mRequestedVisible);
            }
        }

        @Override
        public void setRequestedVisible(boolean requestedVisible) {
            if (mRequestedVisible != requestedVisible) {
                updateState(mSupported, requestedVisible);
            }
        }

        @Override
        public void show(boolean animating) {
            // The animation flag is stored even when the call is otherwise skipped, so
            // onShowableChanged can replay the latest one.
            mShowingAnimation = animating;
            // Example: on a new bar, show(true) sets mShowing and calls onShow(true). A following
            // show(false) is skipped because the bar is already showing, but mShowingAnimation
            // becomes false.
            if (mFirst || !mShowing) {
                mFirst = false;
                mShowing = true;
                if (isShowable()) {
                    onShow(animating);
                }
            }
        }

        @Override
        public void hide(boolean animating) {
            if (mFirst || mShowing) {
                final boolean first = mFirst;
                mFirst = false;
                mShowing = false;
                // The first hide never animates. For example, hide(true) on a new bar calls
                // onHide(false). onHide is called even when the bar is not showable.
                onHide(animating && (!first));
            }
        }

        protected void onShow(boolean animating) {
        }

        protected void onHide(boolean animating) {
        }

        /**
         * Becoming showable replays onShow with the stored animation flag, but only if the bar is
         * logically showing. Becoming unshowable calls onHide(false) but leaves mShowing set, so
         * setSupported(false) followed by setSupported(true) hides the bar and then shows it
         * again.
         */
        protected void onShowableChanged(boolean showable) {
            if (showable) {
                if (mShowing) {
                    onShow(mShowingAnimation);
                }
            } else {
                onHide(false);
            }
        }

        /**
         * Compares showable before and after the update and reports only a real change, and only
         * once show or hide has run.
         */
        private void updateState(boolean supported, boolean requestedVisible) {
            final boolean lastShowable = isShowable();
            mSupported = supported;
            mRequestedVisible = requestedVisible;
            final boolean newShowable = isShowable();
            if (newShowable != lastShowable && (!mFirst)) {
                onShowableChanged(newShowable);
            }
        }
    }

    /**
     * Because it extends VisibleDecider, setVisible on a control bar goes to setRequestedVisible
     * instead of changing any view visibility.
     */
    public static interface ControlBar extends VisibleDecider {

        boolean isSupported();

        boolean isShowable();

        void setSupported(boolean supported);

        void show(boolean animation);

        void hide(boolean animation);

    }

    /**
     * This interface is used to render formatted time text of the SeekBar and other time-related UI components.
     */
    public static interface MediaTimeFormat {
        /**
         * Format given time into text
         * 
         * @param time relative time from the beginning of the media
         * @param live whether the media is live stream
         * @return formatted time text
         */
        CharSequence formatPosition(long time, boolean live);

        /**
         * Format given time into text
         * 
         * @param time relative time from the beginning of the media
         * @param live whether the media is live stream
         * @return formatted time text
         */
        CharSequence formatDuration(long time, boolean live);

        /**
         * Format a none value into text
         * 
         * @return formatted time text
         */
        CharSequence formatNone();
    }

    /**
     * A view implementing one of these Decider interfaces receives the requested value from the
     * matching static helper and applies it itself, in place of the standard View call.
     */
    public interface TextDecider {

        public void setRequestedText(CharSequence text);
    }

    public interface EnabledDecider {

        public void setRequestedEnabled(boolean enabled);
    }

    public interface CheckedDecider {

        public void setRequestedChecked(boolean checked);
    }

    public interface VisibleDecider {

        public void setRequestedVisible(boolean visible);
    }

    /**
     * A mutable holder with public fields and no logic of its own;
     * SeekStateObserver.onStateChanged receives it, and draggedFrom names the SeekStateProvider
     * involved.
     */
    public static class SeekState {
        public boolean available;
        public long offset;
        public long beginTime;
        public long endTime;
        public long duration;
        public long mediaPosition;
        public long position;
        public long mediaOffset;
        public float mediaPercent;
        public float percent;
        public CharSequence mediaPositionString;
        public CharSequence durationString;
        public CharSequence positionString;
        public boolean completed;
        public boolean playback;
        public boolean live;
        public boolean dragging;
        public SeekStateProvider draggedFrom;
    }

    public static interface SeekStateObserver {

        public void onStateChanged(SeekState state);

    }

    public static interface SeekStateProvider {
        /**
         * These three values are the state argument passed to
         * OnSeekStateChangeListener.onSeekStateChanged.
         */
        public static final int STATE_UP = 0;
        public static final int STATE_DOWN = 1;
        public static final int STATE_MOVE = 2;

        public float getPercent();

        public void setOnSeekStateChangeListener(OnSeekStateChangeListener listener);

        public static interface OnSeekStateChangeListener {
            public void onSeekStateChanged(SeekStateProvider provider, int state);
        }
    }

    /**
     * The base for the caption, audio and bitrate selectors below; its listener reports when
     * selecting starts and when it finishes.
     */
    public static interface Selector {

        void onReset();

        void setOnSelectorChangeListener(OnSelectorChangeListener onSelectorChangeListener);

        public static interface OnSelectorChangeListener {

            void onStartSelecting(Selector selector);

            void onFinishSelecting(Selector selector);

        }

    }

    public static interface ClosedCaptionSelector extends Selector {

        void onClosedCaptionDetected(int caption);

        void onClosedCaptionSwitched(int caption);

        void setOnClosedCaptionChangeListener(OnClosedCaptionChangeListener closedCaptionChangeListener);

        public static interface OnClosedCaptionChangeListener {

            void onClosedCaptionSelected(int closedCaption);

        }

    }

    public static interface AudioStreamSelector extends Selector {

        void onAudioStreamsLoaded(List<DataType.IdLanguage> items, int preferredIndex);

        void setOnAudioStreamChangeListener(OnAudioStreamChangeListener audioStreamChangeListener);

        public static interface OnAudioStreamChangeListener {

            void onAudioStreamSelected(DataType.IdLanguage audio);

        }

    }

    public static interface BitrateSelector extends Selector {
        /**
         * BITRATE_ID_AUTO and BANDWIDTH_NO_LIMIT share the value -1, so code that compares against
         * them must know whether it holds a bitrate id or a bandwidth. BITRATE_AUTO is the same
         * object as MediaControl.BITRATE_AUTO.
         */
        public static final int BITRATE_ID_AUTO = -1;
        public static final DataType.IdBitrate BITRATE_AUTO = MediaControl.BITRATE_AUTO;
        public static final int BANDWIDTH_AUTO = 0;
        public static final int BANDWIDTH_NO_LIMIT = -1;

        void onBitrateLoaded(List<DataType.IdBitrate> items, int preferredIndex);

        void setOnBitrateChangeListener(OnBitrateChangeListener bitrateChangeListener);

        public static interface OnBitrateChangeListener {

            void onBitrateSelected(DataType.IdBitrate bitrate);

            void onBandwidthRangeSelected(int minBandwidth, int maxBandwidth);

        }

    }

    public static interface DebugRender {
        /**
         * Receives a debug text string, such as the one returned by getDebugInformation, to
         * display.
         */
        void setDebugInformation(String info);
    }
}
