package com.garlavo.media.core;

/**
 * STAND-IN for the PCM sink (an AudioTrack fed from the native library). It only keeps the play
 * state; with the native stand-in there is no PCM to pull.
 */
public class NeuAudioPlayer {

    public interface OnNeuAudioPlayerListener {
        void onNeuAudioPlayerUpdatePosition(long ptsUsDrained, long durationUsWritten);

        int onNeuAudioPlayerReadAudioSample(byte[] data);

        void onAudioPlayerEOS();
    }

    private OnNeuAudioPlayerListener mListener;
    private boolean mPaused;
    private boolean mStopped = true;

    public NeuAudioPlayer(int channels, int bitsPerSample, int sampleRate) { }

    public void setListener(OnNeuAudioPlayerListener listener) { mListener = listener; }

    public boolean init() {
        mStopped = false;
        return true;
    }

    public void play() { mPaused = false; mStopped = false; }

    public void pause() { mPaused = true; }

    public void stop() { mStopped = true; mPaused = false; }

    public void setVolume(float left, float right) { }

    public void setPlaybackSpeed(double speed) { }

    public boolean isPaused() { return mPaused; }

    public boolean isStopped() { return mStopped; }

    /** With nothing buffered, the end of the source is the end of playback. */
    public void setSourceEOS(boolean eos) {
        if (eos && mListener != null) mListener.onAudioPlayerEOS();
    }
}
