/*
 * Callers open a MediaRequest, then drive it with resume, pause, seek and release. Progress comes
 * back two ways: through listeners, where each setOn... method holds one listener and position
 * listeners can be many, and, in MediaPlayerManager, through the Callback life-cycle interface.
 * The abstract methods are the part every implementation must answer. The default methods let an
 * implementation skip optional features by returning empty lists, null, zero or false.
 * MediaPlayerManager implements the full contract, and VideoView forwards almost every call to the
 * MediaPlayerManager it owns.
 */
package com.garlavo.media.control;

import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a player control offers. The default bodies answer for a backend without the feature
 * (adaptive bitrates, extra audio streams, captions, advertisements, CDN statistics), which is
 * what UniformPlayer's Native backend reports.
 */
public interface MediaControl {

    /**
     * One shared static instance, returned by the default getCurrentBitrate, so callers can
     * compare a result against it by reference to learn that no bitrate was chosen.
     */
    DataType.IdBitrate BITRATE_AUTO = new DataType.IdBitrate(-1, 0);

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnID3DataStreamUpdateListener {
        void onID3DataStreamUpdate(long session, long rendition, byte[] data, int offset);
    }

    interface OnCodecInformationReadyListener {
        void onCodecInformationReady(Map<String, String> information);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(CharSequence error);
    }

    interface OnRequestRestartListener {
        boolean onRequestRestart(Long offset);
    }

    interface OnFullScreenChangedListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    interface OnPositionUpdateListener {
        /**
         * MediaPlayerManager passes its getCurrentPosition here on each tick, and ticks run only
         * while the player is playing.
         */
        void onPositionUpdate(long mediaOffset);
    }

    /** Playback life-cycle events, in the order open, preparing, resume/pause/seek..., release. */
    interface Callback {
        /**
         * Receives the ordinal of the DataType.PlayerType in use. MediaPlayerManager calls it only
         * when the decoder for the current attempt differs from the last one, which includes a
         * fallback after an error, and never for a null decoder.
         */
        void onDecoderChanged(int decoder);
        void onOpen(MediaRequest request);
        void onPreparing(MediaRequest request);
        void onResume(boolean newRendition);
        /**
         * MediaPlayerManager always passes false here; a playback that fails on every decoder ends
         * with onReset(true) instead.
         */
        void onPause(boolean errorOccurred);
        void onSeek(long offset);
        void onSeekLive();
        void onSeekCompleted();
        @Deprecated
        void onSeekRangeChanged(DataType.SeekRange seekRange);
        void onBitrateLoaded(List<DataType.IdBitrate> items, int preferredIndex);
        @Deprecated
        void onBitrateChanged(int bandwidth);
        void onBitrateSwitched(DataType.IdBitrate bitrate);
        void onAudioStreamLoaded(List<DataType.IdLanguage> items, int preferredIndex);
        void onAudioStreamSwitched(DataType.IdLanguage audio);
        void onDebugModeChanged(boolean enabled);
        /**
         * Fired only on a change of state: true when prepareAsync starts, and false once prepared
         * or once the final error is reported.
         */
        void onBufferStateChanged(boolean buffering);
        void onBufferTime(long milliSeconds);
        void onClosedCaptionDetected(int caption);
        void onClosedCaptionSwitched(int caption);
        void onVideoSizeChanged(int width, int height);
        void onConnectionChanged(MediaConnection connection, boolean connect);
        void onConnectionStatusUpdated();
        void onAdvertisementStart(MediaAdvertisement advertisement);
        void onAdvertisementPrepared(MediaAdvertisement advertisement);
        void onAdvertisementStop(MediaAdvertisement advertisement);
        /**
         * MediaPlayerManager sends false when openMedia replaces a player it still holds, and true
         * once every decoder in the strategy has failed.
         */
        void onReset(boolean error);
        /**
         * MediaPlayerManager.releaseMedia sends false, and only when a player was actually
         * released.
         */
        void onRelease(boolean unbind);
    }

    void setMediaStrategy(MediaStrategy strategy);
    MediaStrategy getMediaStrategy();
    int getCurrentDecoder();
    NeuPlayer getRawPlayer();
    void setRequestHeaders(Map<String, String> headers);
    /**
     * MediaPlayerManager throws NullPointerException for a null request or a request whose URI is
     * null, before touching any state.
     */
    void openMedia(MediaRequest request) throws NullPointerException, IllegalStateException, IllegalArgumentException;
    void restartMedia();
    void resumeMedia();
    void pauseMedia();
    void releaseMedia();
    void seekTo(long offset);
    void mute(boolean mute);
    boolean isMute();
    boolean isPlaying();
    boolean isBuffering();
    boolean isCompleted();
    boolean isLive();
    MediaRequest getMediaRequest();
    int getDataSourceType();
    int getSuggestedDataSourceType();
    long getCurrentPosition();
    /**
     * This is an int, so MediaPlayerManager narrows the player's duration with a cast.
     */
    int getDuration();
    /**
     * MediaPlayerManager returns the same object on every call and refills it as 0..duration, so a
     * caller that keeps a range must copy its values.
     */
    DataType.SeekRange getSeekRange();
    int getDropFrameCount();
    MediaError getLastError();
    boolean isFullScreen();
    void setFullScreen(boolean fullScreen);
    void setScreenOnWhilePlaying(boolean screenOn);
    int getVideoWidth();
    int getVideoHeight();
    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnFullScreenChangedListener(OnFullScreenChangedListener listener);
    /**
     * In MediaPlayerManager this form uses a 1000 ms interval.
     */
    void addOnPositionUpdateListener(OnPositionUpdateListener listener) throws NullPointerException, IllegalArgumentException;
    /**
     * A null listener throws NullPointerException, and an interval of zero or less throws
     * IllegalArgumentException.
     */
    void addOnPositionUpdateListener(OnPositionUpdateListener listener, long interval) throws NullPointerException, IllegalArgumentException;
    void removeOnPositionUpdateListener(OnPositionUpdateListener listener);

    default void setConfigurator(MediaConfigurator configurator) { }
    default MediaConfigurator getConfigurator() { return null; }
    /**
     * Defaults to enabled, so a caller that checks this flag before playing is not blocked by a
     * backend without the feature.
     */
    default boolean isMediaEnabled() { return true; }
    default void setMediaEnabled(boolean enabled) { }
    default void setRequestTimeout(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs) { }
    default void setKeyRedirect(String uri, String value) { }
    default void setKeyRedirect(String uri, byte[] value) { }
    default void toLive() { }
    default long getBytesLoaded() { return 0; }
    default MultiCDNBytes[] getMultiCDNBytes() { return null; }
    default String getMultiCDNBytesString() { return null; }
    default Map<String, String> getCodecInformation() { return null; }
    @Deprecated
    default void setRestartConditions(int conditions) { }
    default boolean isMbr() { return false; }
    /**
     * Each call to the default returns a new empty list, so a caller that adds to it changes no
     * shared state.
     */
    default List<DataType.IdBitrate> getBitrates() { return new ArrayList<>(); }
    /**
     * Falls back to the shared BITRATE_AUTO sentinel.
     */
    default DataType.IdBitrate getCurrentBitrate() { return BITRATE_AUTO; }
    default void setDefaultBandwidth(int bandwidth) { }
    default void setDefaultBitrate(int bandwidth) { }
    default int getBandwidth() { return 0; }
    default void setBandwidthRange(int minBandwidth, int maxBandwidth) { }
    default void switchBitrate(DataType.IdBitrate bitrate) { }
    default boolean isMultiAudioStreams() { return false; }
    default List<DataType.IdLanguage> getAudioStreams() { return new ArrayList<>(); }
    default DataType.IdLanguage getCurrentAudioStream() { return null; }
    default void setDefaultLanguage(String language) { }
    default void setDefaultLanguage(String language, String channel) { }
    default void switchAudioStream(DataType.IdLanguage audio) { }
    default boolean isInDebugMode() { return false; }
    default String getDebugInformation() { return null; }
    default void switchDebugMode(boolean enable) { }
    default boolean hasClosedCaption() { return false; }
    default int getCurrentClosedCaption() { return 0; }
    default void setDefaultClosedCaption(int caption) { }
    default void switchClosedCaption(int caption) { }
    default void setMediaConnection(MediaConnection connection) { }
    default boolean isMediaConnectionEnabled() { return false; }
    default MediaConnection getMediaConnection() { return null; }
    /**
     * Every feature bit is reported as unsupported by default.
     */
    default boolean checkExtraFeatures(int features) { return false; }
    default void setAdvertisementMode(int advertisementMode) { }
    /**
     * Defaults to true, so a caller waiting for the end of an advertisement goes straight on to
     * the media.
     */
    default boolean isAdvertisementCompleted() { return true; }
    default MediaAdvertisement getAdvertisement() { return null; }
    default void setAdvertisement(MediaAdvertisement advertisement) { }
    /**
     * The default neither plays anything nor runs afterAdvertisement. It returns false, so a
     * caller that needs the media to follow must open it itself.
     */
    default boolean openAdvertisement(Runnable afterAdvertisement) { return false; }
    default void resumeAdvertisement() { }
    default void pauseAdvertisement() { }
    default void setMediaAnalytics(MediaAnalytics analytics) { }
    default void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) { }
    default void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) { }
    default void setOnRequestRestartListener(OnRequestRestartListener listener) { }
}
