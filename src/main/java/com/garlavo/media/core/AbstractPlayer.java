/*
 * Defines what a playback backend must provide: abstract control and query methods for the player
 * to call, and one settable listener slot per event that the backend fires itself. Only one
 * listener is held per event; a later setter call replaces the earlier one, and each slot stays
 * null until set. canSeek, canPreSeek and getExtendFlags have defaults that a subclass may
 * override.
 */
package com.garlavo.media.core;

import android.view.SurfaceHolder;

/**
 * A caller-supplied backend for UniformPlayer's Extended type. The creator sets the source; the
 * subclass reports its events through the stored listeners.
 */
public abstract class AbstractPlayer {

    public interface OnPreparedListener {
        void onPrepared(AbstractPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AbstractPlayer player, int width, int height);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AbstractPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(AbstractPlayer player);
    }

    public interface OnSeekCompletedListener {
        void onSeekCompleted(AbstractPlayer player);
    }

    public interface OnErrorListener {
        void onError(AbstractPlayer player, int category, int code, String extraInfo);
    }

    public interface OnBufferingStatusListener {
        void onBufferingStatus(AbstractPlayer player, boolean start);
    }

    /**
     * Protected so subclasses read these fields directly when reporting an event. An unset slot is
     * null, so any report has to allow for that.
     */
    protected OnPreparedListener mOnPreparedListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnSeekCompletedListener mOnSeekCompletedListener;
    protected OnErrorListener mOnErrorListener;
    protected OnBufferingStatusListener mOnBufferingStatusListener;

    public void setOnPreparedListener(OnPreparedListener l) { mOnPreparedListener = l; }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { mOnVideoSizeChangedListener = l; }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { mOnBufferingUpdateListener = l; }

    public void setOnCompletionListener(OnCompletionListener l) { mOnCompletionListener = l; }

    public void setOnSeekCompletedListener(OnSeekCompletedListener l) { mOnSeekCompletedListener = l; }

    public void setOnErrorListener(OnErrorListener l) { mOnErrorListener = l; }

    public void setOnBufferingStatusListener(OnBufferingStatusListener l) { mOnBufferingStatusListener = l; }

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void release();

    public abstract void seekTo(long msec);

    public abstract void setVolume(float left, float right);

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean isLive();

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();

    /**
     * Seekable exactly when not live, unless a subclass overrides this.
     */
    public boolean canSeek() {
        return !isLive();
    }

    /**
     * Off unless a subclass overrides it.
     */
    public boolean canPreSeek() {
        return false;
    }

    /**
     * No extra flags by default.
     */
    public int getExtendFlags() {
        return 0;
    }
}
