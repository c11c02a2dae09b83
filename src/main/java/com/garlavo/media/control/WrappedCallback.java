/*
 * Acts as a stable MediaControl.Callback whose real receiver can be swapped. Each of the
 * interface's methods checks the inner callback and, when one is set, calls the same method on it
 * with the same arguments. Events that arrive while the inner callback is null are dropped, not
 * queued, so a receiver set later never sees what came before it. setCallback may be called at any
 * time, including with null to detach, and the next event goes to whatever receiver is stored
 * then.
 */
package com.garlavo.media.control;

import com.garlavo.media.core.DataType;

import java.util.List;

/**
 * A Callback that hands every event on to an inner callback, which may be changed or null.
 */
public class WrappedCallback implements MediaControl.Callback {

    /**
     * The current receiver. It is null until setCallback is first called, and null again whenever
     * null is passed in.
     */
    private MediaControl.Callback mCallback;

    /**
     * Replaces the receiver outright. Only one receiver is held, so setting a second one stops
     * delivery to the first.
     */
    public void setCallback(MediaControl.Callback callback) {
        mCallback = callback;
    }

    /**
     * Each forwarder passes its arguments through unchanged, null lists and objects included, and
     * returns nothing of its own.
     */
    @Override public void onDecoderChanged(int decoder) { if (mCallback != null) mCallback.onDecoderChanged(decoder); }
    @Override public void onOpen(MediaRequest request) { if (mCallback != null) mCallback.onOpen(request); }
    @Override public void onPreparing(MediaRequest request) { if (mCallback != null) mCallback.onPreparing(request); }
    @Override public void onResume(boolean newRendition) { if (mCallback != null) mCallback.onResume(newRendition); }
    @Override public void onPause(boolean errorOccurred) { if (mCallback != null) mCallback.onPause(errorOccurred); }
    @Override public void onSeek(long offset) { if (mCallback != null) mCallback.onSeek(offset); }
    @Override public void onSeekLive() { if (mCallback != null) mCallback.onSeekLive(); }
    @Override public void onSeekCompleted() { if (mCallback != null) mCallback.onSeekCompleted(); }
    /**
     * Deprecated events are still forwarded like the rest, so a receiver that implements them
     * keeps getting them.
     */
    @Deprecated
    @Override public void onSeekRangeChanged(DataType.SeekRange seekRange) { if (mCallback != null) mCallback.onSeekRangeChanged(seekRange); }
    @Override public void onBitrateLoaded(List<DataType.IdBitrate> items, int preferredIndex) { if (mCallback != null) mCallback.onBitrateLoaded(items, preferredIndex); }
    @Deprecated
    @Override public void onBitrateChanged(int bandwidth) { if (mCallback != null) mCallback.onBitrateChanged(bandwidth); }
    @Override public void onBitrateSwitched(DataType.IdBitrate bitrate) { if (mCallback != null) mCallback.onBitrateSwitched(bitrate); }
    @Override public void onAudioStreamLoaded(List<DataType.IdLanguage> items, int preferredIndex) { if (mCallback != null) mCallback.onAudioStreamLoaded(items, preferredIndex); }
    @Override public void onAudioStreamSwitched(DataType.IdLanguage audio) { if (mCallback != null) mCallback.onAudioStreamSwitched(audio); }
    @Override public void onDebugModeChanged(boolean enabled) { if (mCallback != null) mCallback.onDebugModeChanged(enabled); }
    @Override public void onBufferStateChanged(boolean buffering) { if (mCallback != null) mCallback.onBufferStateChanged(buffering); }
    @Override public void onBufferTime(long milliSeconds) { if (mCallback != null) mCallback.onBufferTime(milliSeconds); }
    @Override public void onClosedCaptionDetected(int caption) { if (mCallback != null) mCallback.onClosedCaptionDetected(caption); }
    @Override public void onClosedCaptionSwitched(int caption) { if (mCallback != null) mCallback.onClosedCaptionSwitched(caption); }
    @Override public void onVideoSizeChanged(int width, int height) { if (mCallback != null) mCallback.onVideoSizeChanged(width, height); }
    @Override public void onConnectionChanged(MediaConnection connection, boolean connect) { if (mCallback != null) mCallback.onConnectionChanged(connection, connect); }
    @Override public void onConnectionStatusUpdated() { if (mCallback != null) mCallback.onConnectionStatusUpdated(); }
    @Override public void onAdvertisementStart(MediaAdvertisement ad) { if (mCallback != null) mCallback.onAdvertisementStart(ad); }
    @Override public void onAdvertisementPrepared(MediaAdvertisement ad) { if (mCallback != null) mCallback.onAdvertisementPrepared(ad); }
    @Override public void onAdvertisementStop(MediaAdvertisement ad) { if (mCallback != null) mCallback.onAdvertisementStop(ad); }
    @Override public void onReset(boolean error) { if (mCallback != null) mCallback.onReset(error); }
    @Override public void onRelease(boolean unbind) { if (mCallback != null) mCallback.onRelease(unbind); }
}
