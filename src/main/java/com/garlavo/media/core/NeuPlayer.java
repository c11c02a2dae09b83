/*
 * Forwards every control, query and listener setter to one private UniformPlayer, which is built
 * with this object so that events can name the NeuPlayer. The class holds no state of its own and
 * checks nothing. Call order, null handling and behavior before createPlayer are therefore decided
 * inside UniformPlayer. The listener interfaces here fix the signatures that callers implement,
 * and the setters hand each listener straight on.
 */
package com.garlavo.media.core;

import android.view.SurfaceHolder;

import java.util.Map;

/**
 * The public player: a UniformPlayer over one backend picked by createPlayer. Every listener
 * receives this NeuPlayer as its source, whatever the backend.
 */
public class NeuPlayer {

    public interface OnPreparedListener {
        void onPrepared(NeuPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NeuPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NeuPlayer player, int width, int height);
    }

    /**
     * Implementers must supply both methods. One takes player errors as category, code and text;
     * the other takes download errors, which carry an HTTP code and detail.
     */
    public interface OnErrorListener {
        void onError(NeuPlayer player, int category, int code, String extraInfo);

        void onDownloadError(NeuPlayer player, DataType.DownloadError error);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(NeuPlayer player, int percent);
    }

    public interface OnSeekCompletedListener {
        void onSeekCompleted(NeuPlayer player);
    }

    public interface OnBitrateChangedListener {
        void onBitrateChanged(NeuPlayer player, int bitrate);
    }

    public interface OnSeekRangeChangedListener {
        void onSeekRangeChanged(NeuPlayer player, DataType.SeekRange seekRange);
    }

    /**
     * Two overloads: one with only a detected flag, and one that adds the channel and an hd flag.
     */
    public interface OnClosedCaptionDetectedListener {
        void onClosedCaptionDetected(NeuPlayer player, boolean detected);

        void onClosedCaptionDetected(NeuPlayer player, int channel, boolean hd);
    }

    /**
     * Text arrives with a channel and a time in milliseconds. The reset method carries only the
     * player.
     */
    public interface OnClosedCaptionTextListener {
        void onClosedCaptionText(NeuPlayer player, int channel, long timeMs, String text);

        void onClosedCaptionReset(NeuPlayer player);
    }

    public interface OnID3DataStreamListener {
        void onID3DataStream(NeuPlayer player, long timeMs, long sequenceIndex, byte[] data, int length);
    }

    /**
     * Each subtitle chunk carries its type, id, offset and duration, an x, y, w, h box, and the
     * bytes with a size.
     */
    public interface OnSubtitleStreamDataListener {
        void onSubtitleStreamData(NeuPlayer player, int type, int id, long offset, long duration,
                                  int x, int y, int w, int h, byte[] data, int size);
    }

    public interface OnBufferTimeListener {
        void onBufferTime(NeuPlayer player, long bufferTime);
    }

    /**
     * Unlike the other callbacks, this one gets only the tag and no player.
     */
    public interface OnUnKnownTagListener {
        void onUnknownTag(DataType.UnKnownTag unknownTag);
    }

    public interface OnCodecInformationListener {
        void onCodecInformationReady(NeuPlayer player);
    }

    public interface OnBufferingStatusListener {
        void onBufferingStatus(NeuPlayer player, boolean start);
    }

    /**
     * Video frames arrive as ARGB ints with their size and a channel. Audio arrives as bytes with
     * a sample rate and channel count.
     */
    public interface OnRenderListener {
        void onVideoRender(NeuPlayer player, long timestamp, int width, int height, int channel, int[] argb);

        void onAudioRender(NeuPlayer player, long timestamp, int sampleRate, int channels, byte[] data);
    }

    /**
     * Built during field initialization, so it exists before any other code in this object runs
     * and every wrapper method can use it.
     */
    private final UniformPlayer mPlayer = new UniformPlayer(this);

    /** Returns the backend object, or null when the type gives none (Auto). */
    public Object createPlayer(DataType.PlayerType type) {
        return mPlayer.createPlayer(type);
    }

    public void setOnPreparedListener(OnPreparedListener l) { mPlayer.setOnPreparedListener(l); }

    public void setOnCompletionListener(OnCompletionListener l) { mPlayer.setOnCompletionListener(l); }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { mPlayer.setOnVideoSizeChangedListener(l); }

    public void setOnErrorListener(OnErrorListener l) { mPlayer.setOnErrorListener(l); }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { mPlayer.setOnBufferingUpdateListener(l); }

    public void setOnSeekCompletedListener(OnSeekCompletedListener l) { mPlayer.setOnSeekCompletedListener(l); }

    public void setOnRenderListener(OnRenderListener l) { mPlayer.setOnRenderListener(l); }

    public void setDisplay(SurfaceHolder holder) { mPlayer.setDisplay(holder); }

    public void setDataSource(String uri, Map<String, String> headers) { mPlayer.setDataSource(uri, headers); }

    public void setScreenOnWhilePlaying(boolean on) { mPlayer.setScreenOnWhilePlaying(on); }

    public void prepareAsync() { mPlayer.prepareAsync(); }

    public void start() { mPlayer.start(); }

    public void pause() { mPlayer.pause(); }

    public void stop() { mPlayer.stop(); }

    public void release() { mPlayer.release(); }

    public void seekTo(long msec) { mPlayer.seekTo(msec); }

    public void setVolume(float left, float right) { mPlayer.setVolume(left, right); }

    public long getDuration() { return mPlayer.getDuration(); }

    public long getCurrentPosition() { return mPlayer.getCurrentPosition(); }

    public boolean isPlaying() { return mPlayer.isPlaying(); }

    public boolean isLive() { return mPlayer.isLive(); }

    public boolean canSeek() { return mPlayer.canSeek(); }

    public int getVideoWidth() { return mPlayer.getVideoWidth(); }

    public int getVideoHeight() { return mPlayer.getVideoHeight(); }

    /**
     * Both return whatever UniformPlayer builds; this class adds nothing to them.
     */
    public DataType.PlayerInfo getPlayerInfo() { return mPlayer.getPlayerInfo(); }

    public Map<String, String> getInformations() { return mPlayer.getInformations(); }
}
