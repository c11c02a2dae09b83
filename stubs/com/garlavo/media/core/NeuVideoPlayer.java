/*
 * Holds only the listener; both frame counts stay 0, and setSourceEOS(true) calls onVideoPlayerEOS
 * at once on the caller's thread.
 */
package com.garlavo.media.core;

import android.view.Surface;

/**
 * STAND-IN for the MediaCodec video renderer (a device codec). init() fails, which NeuMediaPlayer
 * reports as "Video init failed."; samples are dropped.
 */
public class NeuVideoPlayer {

    public interface OnNeuVideoPlayerListener {
        int onNeuVideoPlayerReadVideoSample(int notify);

        long onNeuVideoPlayerGetPlayingPosition();

        void onNeuVideoPlayerVideoSizeChanged(int width, int height);

        void onNeuVideoPlayerFirstFrameDisplayed();

        void onNeuVideoPlayerError(int errorCode, String info);

        void onVideoPlayerEOS();
    }

    private OnNeuVideoPlayerListener mListener;

    public void setListener(OnNeuVideoPlayerListener listener) { mListener = listener; }

    public void setSurface(Surface surface) { }

    public boolean init() { return false; }

    public void play() { }

    public void pause() { }

    public void stop() { }

    public void setSourceEOS(boolean eos) {
        if (eos && mListener != null) mListener.onVideoPlayerEOS();
    }

    public int getDisplayFrameCount() { return 0; }

    public int getDropFrameCount() { return 0; }

    public void pushStreamSample(int type, int track, long pts, long dts, int rate, int channel,
                                 boolean key, byte[] data, int len) { }
}
