/*
 * Holds at most one NeuPlayer at a time. Every player listener first checks that the reporting
 * player is still mPlayer, so events from a replaced or released player are dropped. mAttempt
 * indexes the strategy's decoder list: openMedia resets it to 0, each error moves it on, and
 * preparePlayer and onPlayerError alternate until a decoder prepares or the list runs out.
 * mPlayWhenReady carries the caller's last resume or pause across the asynchronous prepare. Mute,
 * screen-on, headers and the display are stored, so each new player is set up with them.
 */
package com.garlavo.media.control;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine between a MediaControl and NeuPlayer: opens a request on the decoder the strategy
 * names (falling back to the next one on error), starts playback once prepared, and turns player
 * events into Callback and listener calls on the main thread. Position listeners tick while
 * playing.
 */
public class MediaPlayerManager implements MediaControl {

    private static final String TAG = "MediaPlayerManager";

    /**
     * Bound to the main looper, so position ticks run on the UI thread whatever thread registered
     * the listener.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Final and built here, so it is never null and calls on it need no check; setCallback only
     * changes what it forwards to.
     */
    private final WrappedCallback mCallback = new WrappedCallback();
    /**
     * One tick Runnable per listener. Insertion order is kept, so runPositionTimers posts ticks in
     * the order the listeners were added.
     */
    private final Map<OnPositionUpdateListener, Runnable> mPositionTimers = new LinkedHashMap<>();

    private MediaStrategy mStrategy = new MediaStrategy();
    private Map<String, String> mHeaders;
    private SurfaceHolder mDisplay;
    private NeuPlayer mPlayer;
    private DataType.PlayerType mDecoder;
    /**
     * Position in the strategy's decoder list for the current request: 0 after openMedia, plus one
     * for each failure.
     */
    private int mAttempt;
    private MediaRequest mRequest;
    private MediaError mLastError;
    /**
     * True only from onPrepared until completion, a drop or the next prepare. Start, pause, seek
     * and getCurrentPosition are ignored or return 0 while it is false.
     */
    private boolean mPrepared;
    /**
     * The last wish to play or pause, applied by onPrepared.
     */
    private boolean mPlayWhenReady;
    private boolean mBuffering;
    private boolean mCompleted;
    private boolean mMute;
    private boolean mScreenOn;
    /**
     * Reused by getSeekRange instead of allocating on each call.
     */
    private final DataType.SeekRange mSeekRange = new DataType.SeekRange(0, 0);

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;

    public void setCallback(Callback callback) {
        mCallback.setCallback(callback);
    }

    /** The surface video is drawn on; null detaches it. */
    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
        // The raw holder is kept so preparePlayer can check it again later for a player created
        // afterwards.
        if (mPlayer != null) mPlayer.setDisplay(validDisplay());
    }

    private SurfaceHolder validDisplay() {
        // A holder whose surface is missing or not valid is given to the player as null, never as
        // a dead surface.
        return mDisplay != null && mDisplay.getSurface() != null && mDisplay.getSurface().isValid() ? mDisplay : null;
    }

    @Override
    public void setMediaStrategy(MediaStrategy strategy) {
        // Null restores the default strategy, which holds the Native decoder only.
        mStrategy = strategy != null ? strategy : new MediaStrategy();
    }

    @Override
    public MediaStrategy getMediaStrategy() {
        return mStrategy;
    }

    @Override
    public int getCurrentDecoder() {
        // Before any open this returns 0, which is also the ordinal of the first PlayerType
        // constant.
        return mDecoder != null ? mDecoder.ordinal() : 0;
    }

    @Override
    public NeuPlayer getRawPlayer() {
        return mPlayer;
    }

    @Override
    public void setRequestHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public void openMedia(MediaRequest request) throws NullPointerException {
        if (request == null || request.getUri() == null) throw new NullPointerException("no media uri");
        // A player still held is released first and reported, so listeners see the old session end
        // before onOpen for the new one.
        if (dropPlayer()) mCallback.onReset(false);
        mRequest = request;
        mAttempt = 0;
        mLastError = null;
        // openMedia always means autoplay; a pause that arrives before onPrepared clears this and
        // keeps the media paused once it is ready.
        mPlayWhenReady = true;
        MediaLog.d(TAG, "open " + request);
        mCallback.onOpen(request);
        preparePlayer();
    }

    private void preparePlayer() {
        // Example with two decoders listed: attempt 0 uses the first; after one error attempt 1
        // uses the second; after a second error getDecoder(2) is null and the error is reported.
        DataType.PlayerType decoder = mStrategy.getDecoder(mAttempt);
        if (decoder != mDecoder) {
            mDecoder = decoder;
            if (decoder != null) mCallback.onDecoderChanged(decoder.ordinal());
        }
        final NeuPlayer player = new NeuPlayer();
        // A null decoder or a failed createPlayer goes through onPlayerError like a playback
        // error. That moves mAttempt on and may try the next decoder, while mPlayer is still null.
        if (decoder == null || player.createPlayer(decoder) == null) {
            onPlayerError(4, 1, "No decoder for " + decoder);
            return;
        }
        // Assigned before the listeners are attached, so the identity checks inside them accept
        // this player only.
        mPlayer = player;
        mPrepared = false;
        mCompleted = false;
        player.setOnPreparedListener(new NeuPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NeuPlayer p) {
                // Events from a player that was already replaced or released are ignored.
                if (p != mPlayer) return;
                mPrepared = true;
                MediaLog.d(TAG, "prepared " + mRequest);
                setBuffering(false);
                // Applies a mute that was requested before this player was prepared.
                if (mMute) p.setVolume(0f, 0f);
                // The listener runs before the auto-start, so it sees the player prepared but not
                // yet playing.
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
                if (mPlayWhenReady) resumeMedia();
            }
        });
        player.setOnCompletionListener(new NeuPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NeuPlayer p) {
                if (p != mPlayer) return;
                // the backend has stopped; playing again needs a new prepare
                mCompleted = true;
                mPrepared = false;
                // Stops position ticks, so listeners stop getting updates after the end.
                runPositionTimers(false);
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
            }
        });
        player.setOnErrorListener(new NeuPlayer.OnErrorListener() {
            @Override
            public void onError(NeuPlayer p, int category, int code, String info) {
                if (p == mPlayer) onPlayerError(category, code, info);
            }

            @Override
            public void onDownloadError(NeuPlayer p, DataType.DownloadError error) {
                // Reported under the same category 4 as a missing decoder, with the HTTP code as
                // the code, so it also falls back to the next decoder.
                if (p == mPlayer) onPlayerError(4, error.httpCode, error.detail);
            }
        });
        player.setOnVideoSizeChangedListener(new NeuPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(NeuPlayer p, int width, int height) {
                if (p == mPlayer) mCallback.onVideoSizeChanged(width, height);
            }
        });
        player.setOnSeekCompletedListener(new NeuPlayer.OnSeekCompletedListener() {
            @Override
            public void onSeekCompleted(NeuPlayer p) {
                if (p == mPlayer) mCallback.onSeekCompleted();
            }
        });
        // The stored settings are copied onto the new player before setDataSource and
        // prepareAsync, so a fallback player starts with the same screen-on flag, surface and
        // headers.
        player.setScreenOnWhilePlaying(mScreenOn);
        player.setDisplay(validDisplay());
        player.setDataSource(mRequest.getUri(), mHeaders);
        mCallback.onPreparing(mRequest);
        // Buffering stays true until onPrepared or the final error clears it.
        setBuffering(true);
        player.prepareAsync();
    }

    /** Tries the strategy's next decoder; when there is none, the error is reported. */
    private void onPlayerError(int category, int code, String info) {
        MediaLog.e(TAG, "error " + category + "/" + code + ": " + info);
        // The failing player is released before the attempt counter moves on, so two players never
        // exist at once.
        dropPlayer();
        mAttempt++;
        if (mStrategy.getDecoder(mAttempt) != null) {
            preparePlayer();
            return;
        }
        // The error is stored and reported only once every decoder has failed. mRequest stays set,
        // so restartMedia can try the whole list again from attempt 0.
        mLastError = new MediaError(category, code, info);
        setBuffering(false);
        mCallback.onReset(true);
        if (mOnErrorListener != null) mOnErrorListener.onError(mLastError.toString());
    }

    private void setBuffering(boolean buffering) {
        // Repeated values are dropped, so the Callback hears only real changes.
        if (mBuffering != buffering) {
            mBuffering = buffering;
            mCallback.onBufferStateChanged(buffering);
        }
    }

    /** Releases the current player; true if there was one. */
    private boolean dropPlayer() {
        // Ticks are cancelled even when no player is held.
        runPositionTimers(false);
        mPrepared = false;
        if (mPlayer == null) return false;
        mPlayer.release();
        mPlayer = null;
        return true;
    }

    @Override
    public void restartMedia() {
        // Reopens the same request from the first decoder, with onReset(false) first when a player
        // is still held.
        if (mRequest != null) openMedia(mRequest);
    }

    /** Starts or continues playback; a completed media plays again from the start. */
    @Override
    public void resumeMedia() {
        mPlayWhenReady = true;
        // Example: a resume after the end, while the completed player is still held, gives
        // onReset(false), onOpen and onPreparing, then playback from the start once prepared.
        if (mCompleted) {
            restartMedia();
            return;
        }
        // Before prepare this only records mPlayWhenReady; onPrepared calls back into here to
        // start playback.
        if (mPlayer == null || !mPrepared || mPlayer.isPlaying()) return;
        mPlayer.start();
        runPositionTimers(true);
        mCallback.onResume(false);
    }

    @Override
    public void pauseMedia() {
        // Before prepare only the flag changes, and no onPause is sent.
        mPlayWhenReady = false;
        if (mPlayer == null || !mPrepared) return;
        mPlayer.pause();
        runPositionTimers(false);
        mCallback.onPause(false);
    }

    @Override
    public void releaseMedia() {
        // mRequest is kept, so restartMedia can reopen it. resumeMedia alone does nothing until a
        // player exists again.
        if (dropPlayer()) mCallback.onRelease(false);
    }

    @Override
    public void seekTo(long offset) {
        // Before prepare a seek is dropped without any onSeek.
        if (mPlayer == null || !mPrepared) return;
        mCallback.onSeek(offset);
        mPlayer.seekTo(offset);
    }

    @Override
    public void mute(boolean mute) {
        mMute = mute;
        // Full volume is 1f and mute is 0f, set on both channels.
        if (mPlayer != null) mPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return mBuffering;
    }

    @Override
    public boolean isCompleted() {
        return mCompleted;
    }

    @Override
    public boolean isLive() {
        return mPlayer != null && mPlayer.isLive();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mRequest;
    }

    @Override
    public int getDataSourceType() {
        return mRequest != null ? mRequest.getDataSource() : 0;
    }

    @Override
    public int getSuggestedDataSourceType() {
        return MediaRequest.DATA_SOURCE_AUTO;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 while not prepared, which also covers the time after completion.
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mPlayer != null ? (int) mPlayer.getDuration() : 0;
    }

    @Override
    public DataType.SeekRange getSeekRange() {
        // Example: a duration of 90000 gives 0..90000; a negative duration becomes 0..0.
        mSeekRange.setSeekRange(0, Math.max(getDuration(), 0));
        return mSeekRange;
    }

    @Override
    public int getDropFrameCount() {
        return mPlayer != null ? mPlayer.getPlayerInfo().dropFrameCount : 0;
    }

    @Override
    public MediaError getLastError() {
        return mLastError;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        return mPlayer != null ? mPlayer.getInformations() : null;
    }

    /** Full screen belongs to a view; a bare manager never is. */
    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOn = screenOn;
        if (mPlayer != null) mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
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
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
    }

    @Override
    public void addOnPositionUpdateListener(OnPositionUpdateListener listener) {
        // The default interval is 1000 ms.
        addOnPositionUpdateListener(listener, 1000);
    }

    /** A listener added again keeps one registration, with the new interval. */
    @Override
    public void addOnPositionUpdateListener(final OnPositionUpdateListener listener, final long interval) {
        if (listener == null) throw new NullPointerException("listener");
        if (interval <= 0) throw new IllegalArgumentException("interval " + interval);
        removeOnPositionUpdateListener(listener);
        // Each run reports the position and then posts itself again after interval, until the
        // handler's callbacks for it are removed.
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                listener.onPositionUpdate(getCurrentPosition());
                mHandler.postDelayed(this, interval);
            }
        };
        mPositionTimers.put(listener, tick);
        // When not playing, the tick is stored but not posted; runPositionTimers(true) in
        // resumeMedia starts it.
        if (isPlaying()) mHandler.postDelayed(tick, interval);
    }

    @Override
    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        Runnable tick = mPositionTimers.remove(listener);
        if (tick != null) mHandler.removeCallbacks(tick);
    }

    private void runPositionTimers(boolean run) {
        // Iterates over a copy, so listeners added or removed from inside a tick do not disturb
        // the loop.
        for (Runnable tick : new ArrayList<>(mPositionTimers.values())) {
            mHandler.removeCallbacks(tick);
            // Posted without delay, so each listener gets a position right at resume and then one
            // every interval.
            if (run) mHandler.post(tick);
        }
    }
}
