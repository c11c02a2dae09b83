/*
 * Wraps a native playback engine addressed through a handle from createContext, and feeds its
 * decoded output to a Java audio sink and, when the engine asks for it, a Java MediaCodec-based
 * video sink. Control calls such as setDataSource, prepareAsync, start, seekTo and release act on
 * the Java sinks first and then forward to the native side. Native events come in through
 * onEventHandler and are reposted to the thread that built the player, where EventHandlerRunnable
 * parses their key/value strings and calls the registered listeners. Audio and video end-of-stream
 * flags are shared under the object lock, and completion is raised only once both are set.
 */
package com.garlavo.media.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NeuMediaPlayer extends LibNeuPlayer implements NeuAudioPlayer.OnNeuAudioPlayerListener, NeuVideoPlayer.OnNeuVideoPlayerListener {

    public static final String TAG = "NeuMediaPlayer";

    /**
     * Handle of the native player from createContext; every jni_ call passes it, and release sets
     * it back to zero.
     */
    private long mNativeContext = 0;

    /**
     * Stays null until the native side reports an external video decoder; every use is
     * null-checked, since without it the native engine renders video itself.
     */
    private NeuVideoPlayer mVideoPlayer = null;
    /**
     * Created eagerly with the fixed format constants, so the PCM the native side is told to
     * produce in prepareAsync matches what this sink expects.
     */
    private NeuAudioPlayer mAudioPlayer = new NeuAudioPlayer(AUDIO_PLAYER_CHANNELS, AUDIO_PLAYER_BITSPERSAMPLE, AUDIO_PLAYER_SAMPLINGRATE);

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so all posted events
     * run on that thread, which therefore must have a Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Kept so the video player can be rebuilt on the same surface after a seek or after the
     * external decoder is switched on.
     */
    private Surface mSurface = null;

    /**
     * Fired from the posted event branch, not from prepareAsync itself.
     */
    public interface OnPreparedListener {
        void onPrepared(NeuMediaPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(NeuMediaPlayer player, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NeuMediaPlayer player, int width, int height);
    }

    public interface OnBitrateChangedListener {
        void onBitrateChanged(NeuMediaPlayer player, int bitrate);
    }

    public interface OnSeekRangeChangedListener {
        void onSeekRangeChanged(NeuMediaPlayer player, DataType.SeekRange seekRange);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(NeuMediaPlayer player, long position);
    }

    /**
     * The two-argument form comes from the hasClosedCaption key, and the channel form from the
     * per-channel keys of the same event; one event can trigger both.
     */
    public interface OnClosedCaptionDetectedListener {
        void onClosedCaptionDetected(NeuMediaPlayer player, boolean hasClosedCaption);
        void onClosedCaptionDetected(NeuMediaPlayer player, int channel, boolean hasClosedCaption);
    }

    /**
     * onClosedCaptionText runs synchronously on the thread that delivered the native event, while
     * onClosedCaptionReset runs on the handler thread when a seek finishes.
     */
    public interface OnClosedCaptionTextListener {
        void onClosedCaptionReset(NeuMediaPlayer player);
        void onClosedCaptionText(NeuMediaPlayer player, int channel, long timeMs, String text);
    }

    public interface OnRenderListener {
        void onVideoRender(NeuMediaPlayer player, long pts, int fmt, int w, int h, int[] data);
        void onAudioRender(NeuMediaPlayer player, long pts, int sampleRate, int channelCount, byte[] data);
    }

    public interface OnCompletionListener {
        void onCompletion(NeuMediaPlayer player);
    }

    public interface OnID3DataStreamListener {
        void onID3DataStream(NeuMediaPlayer player, long timeMs, long sequenceIndex, byte[] data, int length);
    }

    public interface OnDoubleClickManagerListener {
        void onID3DataStream(byte[] data, int length);
        void onUnknownTag(DataType.UnKnownTag unknownTag);
    }

    public interface OnSubtitleStreamDataListener {
        void onSubtitleStreamData(NeuMediaPlayer player, int streamType, int streamID, long durationMs, long timeMs, int x, int y, int width, int height, byte[] data, int dataSize);
    }

    public interface OnBufferTimeListener {
        void onBufferTime(NeuMediaPlayer player, long time);
    }

    public interface OnCodecInformationListener {
        void onCodecInformationReady(NeuMediaPlayer player);
    }

    /**
     * The boolean each call returns is not read by any code in this class.
     */
    public interface OnErrorListener {
        boolean onError(NeuMediaPlayer player, int what, int extra, String info);
        boolean onDownloadError(NeuMediaPlayer player, DataType.DownloadError errorInfo);
    }

    private OnPreparedListener mPreparedListener = null;
    private OnBufferingUpdateListener mBufferingUpdateListener = null;
    private OnErrorListener mErrorListener = null;
    private OnBitrateChangedListener mBitrateChangedListener = null;
    private OnSeekRangeChangedListener mSeekRangeChangedListener = null;
    private OnSeekCompleteListener mSeekCompleteListener = null;
    private OnClosedCaptionDetectedListener mClosedCaptionDetectedListener = null;
    private OnClosedCaptionTextListener mClosedCaptionTextListener = null;
    private OnVideoSizeChangedListener mVideoSizeChangedListener = null;
    private OnCompletionListener mCompletionListener = null;
    private OnID3DataStreamListener mID3DataStreamListener = null;
    private NeuPlayer.OnUnKnownTagListener mUnKnownTagListener = null;
    private OnSubtitleStreamDataListener mSubtitleStreamDataListener = null;
    private OnBufferTimeListener mBufferTimeListener = null;
    private OnCodecInformationListener mCodecInformationListener = null;
    private OnRenderListener mRenderListener = null;

    /**
     * Single instance filled in place by getSeekRange and by the seek-range event, so callers get
     * a shared object that later updates overwrite.
     */
    private DataType.SeekRange mSeekRange = new DataType.SeekRange(0,0);

    /**
     * Set when prepareAsync gets past audio init and cleared by stop; surface changes only rebuild
     * the video player while this is true.
     */
    private boolean mIsPrepared = false;
    /**
     * Shared instance updated by size events and, without a Java video player, by getVideoSize
     * from native.
     */
    private DataType.VideoSize mVideoSize = new DataType.VideoSize(0, 0);

    /**
     * Java-side flag set by start and cleared by pause and stop; the native engine's own state is
     * not consulted.
     */
    private boolean mIsPlaying = false;
    private DataType.PlayerInfo mPlayerInfo = new DataType.PlayerInfo();

    private double mPlaybackSpeed = 1;

    /**
     * Insertion-ordered, so library versions come first and codec entries from the
     * codec-information event follow in arrival order; getInformations returns this live map.
     */
    private Map<String, String> mInformations = new LinkedHashMap<>();

    /**
     * Completion fires only when both EOS flags are true; seekTo, the source-EOS and media-info
     * events, and the two sink EOS callbacks all change them under the object lock.
     */
    private boolean mAudioPlayerEOS = false;
    private boolean mVideoPlayerEOS = false;
    /**
     * Once set by the media-info event, seekTo keeps the video EOS flag true so audio EOS alone
     * can finish playback.
     */
    private boolean mMediaHasAudioOnly = false;

    public NeuMediaPlayer() {
        super();

        // The native context must exist before any other call, since every later method passes
        // this handle.
        mNativeContext = createContext();
        mAudioPlayer.setListener(this);

        enableLogType(393228, false);

        mVideoPlayer = null;
    }

    /**
     * Despite its name this does not build a video player: it clears the reference and, on API 16+
     * with the Java video path enabled, tells native which codecs the Java side can decode; the
     * player itself is created by onEventExternalPlayer.
     */
    public void createJavaPlayer() {
        // Only support in Android 4.1 later
        mVideoPlayer = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && LibNeuPlayer.isJavaVideoPlayerEnabled()) {
            String codecs = getSupportedCodecs();
            jni_setSupportedCodecs(mNativeContext, codecs);
        }
    }

    /**
     * Re-queries the four library versions on every call, overwriting their entries, and returns
     * the shared map rather than a copy.
     */
    public Map<String, String> getInformations() {
        mInformations.put("np_version", jni_getLibraryVersion("neuplayer"));
        mInformations.put("cf_version", jni_getLibraryVersion("colorformat"));
        mInformations.put("pl_version", jni_getLibraryVersion("platform"));
        mInformations.put("ff_version", jni_getLibraryVersion("ffmpeg"));
        return mInformations;
    }


    public void setDecodeMode(@DataType.EDecodeMode int mode) {
        jni_setDecodeMode(mNativeContext, mode);
    }

    /**
     * Hands another native object's handle to this player's context; releaseCookieManager frees
     * such a handle independently of any player.
     */
    public void setCookieManager(int nativeContext) {
        jni_setCookieManager(mNativeContext, nativeContext);
    }

    public static void releaseCookieManager(int nativeContext) {
        jni_releaseCookieManager(nativeContext);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener listener) {
        mBitrateChangedListener = listener;
    }

    public void setOnSeekRangeChangedListener(OnSeekRangeChangedListener listener) {
        mSeekRangeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener listener) {
        mClosedCaptionDetectedListener = listener;
    }

    public void setOnClosedCaptionTextListener(OnClosedCaptionTextListener listener) {
        mClosedCaptionTextListener = listener;
    }

    public void setOnID3DataStreamListener(OnID3DataStreamListener listener) {
        mID3DataStreamListener = listener;
    }

    public void setOnUnKnownTagListener(NeuPlayer.OnUnKnownTagListener listener) {
        mUnKnownTagListener = listener;
    }

    public void setSubtitleStreamDataListener(OnSubtitleStreamDataListener listener) {
        mSubtitleStreamDataListener = listener;
    }

    public void setOnBufferTimeListener(OnBufferTimeListener listener) {
        mBufferTimeListener = listener;
    }

    public void setOnCodecInformationListener(OnCodecInformationListener listener) {
        mCodecInformationListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnRenderListener(OnRenderListener listener) {
        mRenderListener = listener;
    }

    public void setHttpTimeout(int initiazeTimeMs, int preparTimeMs, int idleTimeMs) {
        jni_setHttpTimeout(mNativeContext, initiazeTimeMs, preparTimeMs, idleTimeMs);
    }

    public void setHttpProxy(@DataType.EProxyType int proxyType, String address, String port) {
        jni_setHttpProxy(mNativeContext, proxyType, address, port);
    }

    public void setDataSource(String source) {
        setDataSource(source, null);
    }

    public void setDataSource(String source, Map<String, String> headers) {
        setDataSource(source, DataType.SourceType.HLS, headers);
    }

    /**
     * Headers are cleared first so headers from a previous source never carry over, then each map
     * entry is sent as a separate native header.
     */
    public void setDataSource(String source, DataType.SourceType sourceType, Map<String, String> headers) {
        jni_removeHttpHeaders(mNativeContext);
        if (headers != null) {
            for (String key : headers.keySet()) {
                jni_setHttpHeader(mNativeContext, key, headers.get(key));
            }
        }

        // The source type is mapped to an integer code for the native side; OTHER, MP4 and any
        // type not listed all end up as 5.
        int type = 5;
        if (sourceType == DataType.SourceType.OFFLINE_MP4) {
            type = 1;
            if (source.startsWith("file://")) source = source.substring(7);
        } else if (sourceType == DataType.SourceType.HLS) {
            type = 2;
        } else if (sourceType == DataType.SourceType.DASH) {
            type = 3;
        } else if (sourceType == DataType.SourceType.RTMP) {
            type = 4;
        } else if (sourceType == DataType.SourceType.MP4 || sourceType == DataType.SourceType.OTHER) {
            type = 5;
        } else {
            //TODO fix MIME type here
            type = 5;
            NLog.log(4, "NeuMediaPlayer::setDataSource, fix MIME type here");
        }

        jni_setDataSource(mNativeContext, source, type);
    }

    public void setKeyData(final DataType.KeyData keyData){
        // A null key bundle is ignored and nothing is sent to native.
        if(null == keyData) return;
        jni_setKeyData(mNativeContext, keyData.privateKey, keyData.decryptKey);
    }

    /**
     * With a null holder the surface is cleared in native and the Java video player is stopped
     * without being rebuilt.
     */
    public void setDisplay(SurfaceHolder sh) {
        mSurface = (sh != null ) ? sh.getSurface() : null;

        jni_setVideoSurface(mNativeContext, mSurface);

        // A prepared Java video player is tied to the old surface, so it is stopped and re-created
        // on the new one, then resumed only if playback was active.
        if (mIsPrepared && mVideoPlayer != null) {
            mVideoPlayer.stop();
            if (mSurface != null) {
                initVideoPlayer();
                if (this.isPlaying()) {
                    mVideoPlayer.play();
                }
            }
        }
    }

    /**
     * Same rebuild sequence as setDisplay, but takes the Surface directly.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;

        jni_setVideoSurface(mNativeContext, mSurface);

        if (mIsPrepared && mVideoPlayer != null) {
            mVideoPlayer.stop();
            if (mSurface != null) {
                initVideoPlayer();
                if (this.isPlaying()) {
                    mVideoPlayer.play();
                }
            }
        }
    }

    public void setHandleRender(boolean render) {
        jni_setHandleRender(mNativeContext, render);
    }

    public void setPreciseSeek(boolean enable) {
        jni_setPreciseSeek(mNativeContext, enable);
    }


    /**
     * The audio sink must initialise first; if it fails, the error is reported as (4, 11) and the
     * native prepare is never called, so mIsPrepared stays false.
     */
    public void prepareAsync() {
        if (!mAudioPlayer.init()) {
            if (mErrorListener != null) {
                mErrorListener.onError(this, 4, 11, "Audio init failed.");
            }
            return;
        }

        // Makes native produce PCM in exactly the format the Java audio sink was built with.
        jni_setAudioFormat(mNativeContext, AUDIO_PLAYER_CHANNELS, AUDIO_PLAYER_BITSPERSAMPLE, AUDIO_PLAYER_SAMPLINGRATE);
        if (inModelBlacklist()) {
            // Listed device models get native decode mode 2 forced on, overriding any earlier
            // setDecodeMode.
            jni_setDecodeMode(mNativeContext, 2);
        }
        jni_prepare(mNativeContext);
        // Set once jni_prepare returns; readiness for playback is signalled separately by the
        // prepared event.
        mIsPrepared = true;
    }

    public void setBandwidthRange(int min, int max) {
        jni_setBandwidthRange(mNativeContext, min, max);
    }

    public void setDefaultBitrate(int bitrate) {
        jni_setDefaultBitrate(mNativeContext, bitrate);
    }

    public void setDefaultLanguage(String audio, String subtitle) {
        jni_setDefaultLanguage(mNativeContext, audio, subtitle);
    }

    public boolean hasClosedCaption() {
        return jni_hasClosedCaption(mNativeContext);
    }

    public void selectClosedCaption(int index) {
        jni_selectClosedCaption(mNativeContext, index);
    }

    public int closedCaptionChannel() {
        return jni_closedCaptionChannel(mNativeContext);
    }

    public DataType.VideoSize getVideoSize() {
        // With a Java video player the size comes only from its size-changed events; otherwise
        // native fills the shared object on each call.
        if (mVideoPlayer == null) super.getVideoSize(mNativeContext, mVideoSize);
        return mVideoSize;
    }

    /**
     * Native positions are 1000 times finer than the values this class exposes: native 5,000,000
     * returns 5000, and any negative native value returns -1.
     */
    public long getCurrentPosition() {
        long time = jni_getCurrentPosition(mNativeContext);
        if (time < 0) return -1;
        return time/1000;
    }

    public long getDuration() {
        return jni_getDuration(mNativeContext);
    }

    public DataType.SeekRange getSeekRange() {
        getSeekRange(mNativeContext, mSeekRange);
        return mSeekRange;
    }

    public List<DataType.IdBitrate> getBitrates() {
        return super.getBitrates(mNativeContext);
    }

    public int getBitrateId() {
        return jni_getBitrateId(mNativeContext);
    }

    public void switchBitrate(int bitrateId) {
        jni_switchBitrate(mNativeContext, bitrateId);
    }

    public void switchAudioStream(int id) {
        jni_switchAudioStream(mNativeContext, id);
    }

    public void switchSubtitleStream(int id) {
        jni_switchSubtitleStream(mNativeContext, id);
    }

    public void addSubtitleStream(String path, String encoding, String lang) {
        jni_addSubtitleStream(mNativeContext, path, encoding, lang);
    }

    public int getAudioStreamId() {
        return jni_getAudioStreamId(mNativeContext);
    }

    public int getSubtitleStreamId() {
        return jni_getSubtitleStreamId(mNativeContext);
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return super.getAudioStreams(mNativeContext);
    }

    public List<DataType.IdLanguage> getSubtitleStreams() {
        return super.getSubtitleStreams(mNativeContext);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setVolume(float left, float right) {
        mAudioPlayer.setVolume(left, right);
    }

    public void setKeyRedirect(String redirectWord, byte[] key) {
        jni_setKeyRedirect(mNativeContext, redirectWord, key);
    }

    public boolean isLive() {
        return jni_isLive(mNativeContext);
    }

    public boolean isMbr() {
        return jni_isMbr(mNativeContext);
    }

    /**
     * Java sinks start before native so they are ready to pull samples when the engine resumes.
     */
    public void start() {
        mIsPlaying = true;
        mAudioPlayer.play();
        if (mVideoPlayer != null) mVideoPlayer.play();
        jni_play(mNativeContext);
    }

    public void stop() {
        mIsPlaying = false;
        // Clearing mIsPrepared means a later setDisplay or setSurface will not rebuild the video
        // player until prepareAsync runs again.
        mIsPrepared = false;
        mAudioPlayer.stop();
        if (mVideoPlayer != null) mVideoPlayer.stop();
        jni_stop(mNativeContext);
    }

    public void pause() {
        mIsPlaying = false;
        mAudioPlayer.pause();
        if (mVideoPlayer != null) mVideoPlayer.pause();
        jni_pause(mNativeContext);
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Paused and stopped state are read from the audio sink, not from mIsPlaying.
     */
    public boolean isPaused() {
        return mAudioPlayer.isPaused();
    }

    public boolean isStopped() {
        return mAudioPlayer.isStopped();
    }

    public void seekTo(long position) {
        // EOS flags are reset under the lock shared with the EOS callbacks, so a callback racing
        // with the seek cannot see a half-updated pair.
        synchronized (this) {
            // Audio-only media has no video stream to end, so its video flag is pre-set and only
            // audio EOS is needed to finish.
            if (mMediaHasAudioOnly) {
                mVideoPlayerEOS = true;
            } else {
                mVideoPlayerEOS = false;
            }

            mAudioPlayerEOS = false;
        }

        // The audio sink is stopped and re-initialised to drop buffered pre-seek audio; if re-init
        // fails the native seek is skipped and the error is reported as (4, 11).
        mAudioPlayer.stop();
        if (!mAudioPlayer.init()) {
            if (mErrorListener != null) {
                mErrorListener.onError(this, 4, 11, "Audio init failed.");
            }
            return;
        }

        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            initVideoPlayer();
        }

        // Converts to the native unit, so seekTo(5000) asks native for 5,000,000.
        jni_seekTo(mNativeContext, position*1000);
    }


    /**
     * Callers must ensure mVideoPlayer is non-null; without a surface it does nothing, and an init
     * failure is reported as (4, 23) while the player stays assigned.
     */
    private void initVideoPlayer() {
        if (mSurface == null) return;
        mVideoPlayer.setSurface(mSurface);
        if (!mVideoPlayer.init()) {
            if (mErrorListener != null) {
                mErrorListener.onError(this, 4, 23, "Video init failed.");
            }
        }
    }

    public void setPlaybackSpeed(double speed) {
        mPlaybackSpeed = speed;
        // Any value is stored and returned by getPlaybackSpeed, but only positive speeds reach the
        // audio sink, so 0 or negative leave its rate unchanged.
        if (mPlaybackSpeed > 0) mAudioPlayer.setPlaybackSpeed(mPlaybackSpeed);
    }

    public double getPlaybackSpeed() {
        return mPlaybackSpeed;
    }

    /**
     * Stops the sinks before tearing down the native context; after this, later calls pass a zero
     * handle.
     */
    public void release() {
        stop();
        closeContext(mNativeContext);
        jni_destroy(mNativeContext);
        mNativeContext = 0;
    }

    public DataType.PlayerInfo getPlayerInfo() {
        // Native fills the shared info first; with a Java video player, size, frame counters and
        // codec name are then replaced by Java-side values.
        jni_getPlayerInfo(mNativeContext, mPlayerInfo);
        if (mVideoPlayer != null) {
            mPlayerInfo.videoWidth = mVideoSize.width;
            mPlayerInfo.videoHeight = mVideoSize.height;
            mPlayerInfo.displayFrameCount = mVideoPlayer.getDisplayFrameCount();
            mPlayerInfo.dropFrameCount = mVideoPlayer.getDropFrameCount();
            mPlayerInfo.videoCodec = "MediaCodec";
        }
        return mPlayerInfo;
    }

    public Bitmap getDisplayFrame() {
        int[] size = new int[2];
        // Native returns ARGB pixels and writes width into size[0] and height into size[1]; a null
        // array yields a null bitmap.
        int[] data = jni_getDisplayFrame(mNativeContext, size);
        Bitmap bitmap = null;
        if (data != null) {
            bitmap = Bitmap.createBitmap(data, size[0], size[1], Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Runs one native or Java-side event on the handler thread, reading its parameters by key; a
     * missing key reads as an empty string and falls back to a default.
     */
    private class EventHandlerRunnable implements Runnable {
        /**
         * Every construction here passes the enclosing player, so listeners receive the same
         * object that registered them.
         */
        private NeuMediaPlayer mPlayer = null;
        private int mType = 0;
        private ArrayList<DataType.KeyValue> mParams = null;

        public EventHandlerRunnable(NeuMediaPlayer player, int type, ArrayList<DataType.KeyValue> params) {
            mPlayer = player;
            mType = type;
            mParams = params;
        }

        @Override
        public void run() {
            if (mType == 393224) {
                // video size changed
                if (mVideoSizeChangedListener != null) {
                    String stringValue = "";
                    // For example width "1920" gives 1920, while a missing height gives 0; the
                    // shared size is updated only when a listener is registered.
                    int width = (stringValue = Util.findKeyValue(mParams, "width")).isEmpty() ? 0 : Util.String2int(stringValue);
                    int height = (stringValue = Util.findKeyValue(mParams, "height")).isEmpty() ? 0 : Util.String2int(stringValue);
                    mVideoSize.setVideoSize(width, height);
                    mVideoSizeChangedListener.onVideoSizeChanged(mPlayer, width, height);
                }

            } else if (mType == 268828673) {
                // ready to play
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mPlayer);
                }

            } else if (mType == 393250) {
                // playback completed
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(mPlayer);
                }

            } else if (mType == 454655) {
                // error
                if (mErrorListener != null) {
                    // Both Java-side video errors and native errors arrive here and are always
                    // reported with 4 as the first code.
                    String stringValue = Util.findKeyValue(mParams, "errorCode");
                    int errorCode = Util.String2int(stringValue);
                    String detail = Util.findKeyValue(mParams, "detail");
                    mErrorListener.onError(mPlayer, 4, errorCode, detail);
                }

            } else if (mType == 393226) {
                // bitrate switched
                if (mBitrateChangedListener != null) {
                    String stringValue = "";
                    // A missing bitrate id is reported as -1 rather than 0, keeping it apart from
                    // a real id 0.
                    int bitrate = (stringValue = Util.findKeyValue(mParams, "bitrateId")).isEmpty() ? -1 : Util.String2int(stringValue);
                    mBitrateChangedListener.onBitrateChanged(mPlayer, bitrate);
                }

            } else if (mType == 393225) {
                // seek range changed
                if (mSeekRangeChangedListener != null) {
                    String stringValue = "";
                    // Native bounds are divided by 1000, so start "30000000" becomes 30000, and a
                    // missing bound becomes 0.
                    long start = (stringValue = Util.findKeyValue(mParams, "start")).isEmpty() ? 0 : Util.String2long(stringValue) / 1000;
                    long end = (stringValue = Util.findKeyValue(mParams, "end")).isEmpty() ? 0 : Util.String2long(stringValue) / 1000;
                    mSeekRange.setSeekRange(start, end);
                    mSeekRangeChangedListener.onSeekRangeChanged(mPlayer, mSeekRange);
                }

            } else if (mType == 393227) {
                // seek done
                if (mClosedCaptionTextListener != null) {
                    // Captions are reset before the seek-complete callback so stale text from
                    // before the seek is cleared first.
                    mClosedCaptionTextListener.onClosedCaptionReset(mPlayer);
                }

                if (mSeekCompleteListener != null) {
                    String stringValue = "";
                    // The actual position is passed on without scaling, and -1 when native omits
                    // it.
                    long timeMs = (stringValue = Util.findKeyValue(mParams, "actualPosition")).isEmpty() ? -1 : Util.String2long(stringValue);
                    mSeekCompleteListener.onSeekComplete(mPlayer, timeMs);

                    // auto play if seek under playing mode
                    if (mIsPlaying) start();
                }

            } else if (mType == 393228) {
                if (mClosedCaptionDetectedListener != null) {
                    String stringValue = "";

                    // Closed Caption detect
                    if (!(stringValue = Util.findKeyValue(mParams, "hasClosedCaption")).isEmpty()) {
                        boolean hasClosedCaption = Util.String2bool(stringValue);
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mPlayer, hasClosedCaption);
                    }

                    // Closed Caption index notification
                    if (!Util.findKeyValue(mParams, "hasClosedCaptionChannel").isEmpty()) {
                        boolean hasText = Util.String2bool(Util.findKeyValue(mParams, "hasClosedCaptionText"));
                        int channel = Util.String2int(Util.findKeyValue(mParams, "ClosedCaptionChannel"));
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mPlayer, channel, hasText);
                    }
                }

            } else if (mType == 393229) {
                // buffering status
                String stringValue = "";
                // The buffering percent is stored in the shared player info even without a
                // listener, so getPlayerInfo reflects it.
                if (!(stringValue = Util.findKeyValue(mParams, "info_bufferingPercent")).isEmpty()) {
                    mPlayerInfo.bufferingPercent = Util.String2int(stringValue);

                    if (mBufferingUpdateListener != null) {
                        mBufferingUpdateListener.onBufferingUpdate(mPlayer, mPlayerInfo.bufferingPercent);
                    }
                }

            } else if (mType == 393231) {
                // ID3 data stream
                if (mID3DataStreamListener != null) {
                    String stringValue = "";
                    // Only events whose codec id equals 30002 are delivered; others are dropped.
                    if ((stringValue = Util.findKeyValue(mParams, "codec")).isEmpty() == false) {
                        int codecID = Util.String2int(stringValue);
                        if (codecID == 30002) {
                            long timeMs = Util.String2long(Util.findKeyValue(mParams, "dts")) / 1000;
                            long sequenceIndex = Util.String2long(Util.findKeyValue(mParams, "sequence"));
                            // The payload arrives hex-encoded, so "a1ff" becomes two bytes and
                            // length is the decoded byte count.
                            byte[] data = Util.fromHexString(Util.findKeyValue(mParams, "data"));
                            int length = data.length;
                            mID3DataStreamListener.onID3DataStream(mPlayer, timeMs, sequenceIndex, data, length);
                        }
                    }
                }

            } else if (mType == 393232) {
                // unknown tag
                DataType.UnKnownTag unknownTag = new DataType.UnKnownTag();
                String stringValue = "";
                unknownTag.sequenceIndex = Util.String2long(Util.findKeyValue(mParams, "sequenceIndex"));

                // Tags are stored under keys "0", "1", and so on; a tagCount of "2" reads keys "0"
                // and "1" in order.
                int tagsCount = Util.String2int(Util.findKeyValue(mParams, "tagCount"));
                for (int i = 0; i < tagsCount; i++) {
                    stringValue = i + "";
                    stringValue = Util.findKeyValue(mParams, stringValue);
                    unknownTag.tags.add(stringValue);
                }

                if (mUnKnownTagListener != null) {
                    mUnKnownTagListener.onUnknownTag(unknownTag);
                }
            } else if (mType == 393235) {
                // buffer time
                if(mBufferTimeListener != null) {
                    String stringValue = "";
                    long time = (stringValue = Util.findKeyValue(mParams, "BufferTimeMs")).isEmpty() ? 0 : Util.String2long(stringValue);
                    mBufferTimeListener.onBufferTime(mPlayer,time);
                }

            } else if (mType == 393233) {
                // codec information
                mInformations.put("omx_codec_name", Util.findKeyValue(mParams, "omx_codec_name"));
                mInformations.put("omx_color_format", Util.findKeyValue(mParams, "omx_color_format"));
                mInformations.put("omx_decoded_info", Util.findKeyValue(mParams, "omx_decoded_info"));
                if (mCodecInformationListener != null) {
                    mCodecInformationListener.onCodecInformationReady(mPlayer);
                }

            } else if (mType == 393248) {
                // source end of stream
                if (mAudioPlayer != null) mAudioPlayer.setSourceEOS(true);
                // Without a Java video player there is no video sink to report EOS, so the video
                // side counts as finished and audio EOS alone completes playback.
                if (mVideoPlayer != null) {
                    mVideoPlayer.setSourceEOS(true);
                } else {
                    mVideoPlayerEOS = true;
                }

            } else if (mType == 393249) {
                // external video decoder
                boolean external = Util.String2bool(Util.findKeyValue(mParams, "external_video_decoder"));
                onEventExternalPlayer(external);
            } else if (mType == 393252) {
                // media info
                String stringValue =Util.findKeyValue(mParams, "IsAudioOnly");
                if (Util.String2bool(stringValue)) {
                    // Locked on the outer player because the EOS flags share the monitor used by
                    // seekTo and the EOS callbacks.
                    synchronized (NeuMediaPlayer.this) {
                        mMediaHasAudioOnly = true;
                        mVideoPlayerEOS = true;
                    }
                }
            }
        }
    }

    /**
     * Any existing video player is stopped first; on true one is created once and reused, and on
     * false the stopped instance stays assigned and is not re-initialised.
     */
    private void onEventExternalPlayer(boolean external) {
        // Stop current video player first
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }

        if (external) {
            if (mVideoPlayer == null) {
                mVideoPlayer = new NeuVideoPlayer();
                mVideoPlayer.setListener(this);
            }
            initVideoPlayer();
        }
    }

    @Override
    protected void onEventHandler(int type, ArrayList<DataType.KeyValue> params) {
        boolean ignorePost = false;

        // Caption text is delivered at once on the calling thread, and the post is skipped only
        // when a text listener exists and the event carries a DTS.
        if (type == 393228) {
            if (mClosedCaptionTextListener != null) {
                String stringValue = "";
                boolean hasClosedCaptionText = !((stringValue = Util.findKeyValue(params, "ClosedCaptionDTS")).isEmpty());
                if (hasClosedCaptionText) {
                    ignorePost = true;

                    // Closed Caption text notify to UI
                    int channel = Util.String2int(Util.findKeyValue(params, "ClosedCaptionChannel"));
                    // The DTS is divided by 1000 like other native times, so "12000000" gives
                    // 12000.
                    long pts = Util.String2long(Util.findKeyValue(params, "ClosedCaptionDTS")) / 1000;
                    String text = Util.findKeyValue(params, "ClosedCaptionText");
                    mClosedCaptionTextListener.onClosedCaptionText(this, channel, pts, text);
                }
            }
        }

        if (!ignorePost) mHandler.post(new EventHandlerRunnable(this, type, params));
    }

    /**
     * Shared by the audio sink constructor and jni_setAudioFormat, which keeps both sides on
     * 2-channel 16-bit 44100 Hz PCM.
     */
    private static final int AUDIO_PLAYER_SAMPLINGRATE = 44100;
    private static final int AUDIO_PLAYER_BITSPERSAMPLE = 16;
    private static final int AUDIO_PLAYER_CHANNELS = 2;

    @Override
    public void onNeuAudioPlayerUpdatePosition(long ptsUsAudioDrained, long durationUsAudioWritten) {
        jni_updatePlayerPosition(mNativeContext, ptsUsAudioDrained, durationUsAudioWritten);
    }

    @Override
    public int onNeuAudioPlayerReadAudioSample(byte[] data) {
        return jni_readPCMAudioSample(mNativeContext, data);
    }

    @Override
    public void onAudioPlayerEOS() {
        boolean sendEOS = false;
        // Setting this flag and checking the other happen under one lock, so when both sinks
        // finish concurrently exactly one callback sees both true.
        synchronized (this) {
            mAudioPlayerEOS = true;

            if (mVideoPlayerEOS && mAudioPlayerEOS) {
                sendEOS = true;
            }
        }

        if (sendEOS) {
            // Completion is sent outside the lock and goes through the normal posting path, so the
            // completion listener runs on the handler thread.
            onEventHandler(393250, null);
        }

    }

    @Override
    public void onVideoPlayerEOS() {
        boolean sendEOS = false;
        // Mirror of onAudioPlayerEOS for the video sink, under the same lock.
        synchronized (this) {
            mVideoPlayerEOS = true;

            if (mVideoPlayerEOS && mAudioPlayerEOS) {
                sendEOS = true;
            }
        }

        if (sendEOS) {
            onEventHandler(393250, null);
        }
    }

    @Override
    protected void onVideoRenderHandler(long pts, int fmt, int width, int height, int[] data) {
        if (mRenderListener != null) {
            mRenderListener.onVideoRender(this, pts, fmt, width, height, data);
        }
    }

    @Override
    protected void onAudioRenderHandler(long pts, int channels, int bitPerSample, byte[] data) {
        if (mRenderListener != null) {
            mRenderListener.onAudioRender(this,pts, channels,bitPerSample, data);
        }
    }

    @Override
    public int onNeuVideoPlayerReadVideoSample(int notify) {
        return jni_readVideoSample(mNativeContext, notify);
    }

    @Override
    public long onNeuVideoPlayerGetPlayingPosition() {
        return jni_getPlayingPosition(mNativeContext);
    }

    @Override
    public void onNeuVideoPlayerVideoSizeChanged(int width, int height) {
        // post to UI
        ArrayList<DataType.KeyValue> params = new ArrayList<>();
        params.add(new DataType.KeyValue("width", String.valueOf(width)));
        params.add(new DataType.KeyValue("height", String.valueOf(height)));
        mHandler.post(new EventHandlerRunnable(this, 393224, params));
    }

    @Override
    public void onNeuVideoPlayerFirstFrameDisplayed() {
        // Lets native know the Java video sink has shown its first frame.
        jni_setVideoFirstFrameDisplayed(mNativeContext);
    }

    @Override
    public void onNeuVideoPlayerError(int errorCode, String info) {
        // post to UI
        ArrayList<DataType.KeyValue> params = new ArrayList<>();
        params.add(new DataType.KeyValue("errorCode", String.valueOf(errorCode)));
        params.add(new DataType.KeyValue("detail", info));
        mHandler.post(new EventHandlerRunnable(this, 454655, params));
    }

    @Override
    protected void onVideoSampleHandler(int forUITrackType, int trackIndex, long pts, long dts, int samplePerSecond, int channel, boolean keyFrame, byte[] data, int dataLength, byte[] extraData, int extraDataLength) {
        // Demuxed video samples go to the Java decoder only when it exists; extra codec data is
        // not forwarded.
        if (mVideoPlayer != null) {
            mVideoPlayer.pushStreamSample(forUITrackType, trackIndex, pts,dts, samplePerSecond, channel, keyFrame, data, dataLength);
        }
    }

    @Override
    protected void onAudioSampleHandler(int forUITrackType, int trackIndex, long pts, byte[] data, int dataLength, byte[] extraData, int extraDataLength) {
    }

    @Override
    protected void onSubtitleRenderHandler(int type, int index, long duration, long pts, int x, int y, int w, int h, byte[] data, int length) {
        if (mSubtitleStreamDataListener != null ){
            // Duration and time are divided by 1000 before delivery, so a native 2,500,000 becomes
            // 2500.
            mSubtitleStreamDataListener.onSubtitleStreamData(this, type, index, duration/1000,pts/1000, x, y, w, h, data, length);
        }
    }
}
