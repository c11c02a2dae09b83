/*
 * Adapts a player to the MediaControl interface by forwarding most calls to the wrapped object in
 * mPlayer and returning null, false or 0 when nothing is wrapped. wrap() must be called first: for
 * a MediaPlayerManager it builds one MediaEventsListener and registers it in every listener slot
 * of the manager, and for another AudioControl it reuses that control's listener object. Callers
 * register any number of observers through the add and remove methods, which store them in the
 * listener's ordered sets, and each manager event is then relayed to all of them. The
 * single-listener setters, closed caption, full-screen, screen-on and video size methods throw
 * UnsupportedOperationException instead of forwarding. destroy() releases and unbinds only a
 * manager this instance wrapped itself.
 */
package com.garlavo.media.control;

import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter and event fan-out around another MediaControl; deprecation warnings are suppressed
 * because the class overrides and calls deprecated interface members such as setRestartConditions
 * and onBitrateChanged.
 */
@SuppressWarnings("deprecation")
public class AudioControl implements MediaControl {

    /**
     * Target of every forwarding call; null before wrap() and after destroy(), which is why each
     * forwarding method tests it first.
     */
    private MediaControl mPlayer;
    /**
     * Set only when the wrapped player is a MediaPlayerManager, and marks it as owned: destroy()
     * releases and unbinds it. When an AudioControl is wrapped this stays null, so destroying the
     * outer wrapper leaves the inner one's manager alone.
     */
    private MediaPlayerManager mManager;
    /**
     * Fan-out object holding the registered observers; it may be the same object as a wrapped
     * AudioControl's, so observers added through either control land in the same sets. It stays
     * null when the wrapped player is neither a manager nor an AudioControl, and then every add
     * and remove call is silently ignored.
     */
    private MediaEventsListener mListener;

    /**
     * Calls destroy() first, so wrapping a second manager releases the first one and detaches its
     * listener before the new one is bound. A fresh MediaEventsListener is created for each
     * manager, so observers added before a re-wrap are not carried over and must be added again.
     * Returns this to allow chaining, for example new AudioControl().wrap(manager).
     */
    public AudioControl wrap(MediaControl player) {
        destroy();
        mPlayer = player;
        if (mPlayer instanceof MediaPlayerManager) {
            mManager = (MediaPlayerManager) player;
            mListener = new MediaEventsListener();
            bindListener(mManager, mListener);
        } else if (mPlayer instanceof AudioControl) {
            AudioControl audio = (AudioControl) mPlayer;
            // Shares the inner control's listener object instead of registering a new one, because
            // the inner manager already reports its events to that object.
            mListener = audio.mListener;
        }
        return this;
    }

    /**
     * Clears the references first, then releases the owned manager while the listener is still
     * registered on it, and only afterwards unbinds all seven listener slots by passing null. A
     * second call is harmless because mManager is already null. System.gc() only requests a
     * collection after the manager reference is dropped.
     */
    public void destroy() {
        mPlayer = null;
        mListener = null;
        if (mManager != null) {
            mManager.releaseMedia();
            bindListener(mManager, null);
            mManager = null;
            System.gc();
        }
    }

    /**
     * Registers one object in all seven listener roles of the manager, or clears them all when
     * listener is null; wrap() and destroy() both go through here so binding and unbinding cover
     * the same roles.
     */
    private static void bindListener(MediaPlayerManager manager, MediaEventsListener listener) {
        manager.setCallback(listener);
        manager.setOnPreparedListener(listener);
        manager.setOnID3DataStreamUpdateListener(listener);
        manager.setOnCodecInformationReadyListener(listener);
        manager.setOnCompletionListener(listener);
        manager.setOnErrorListener(listener);
        manager.setOnRequestRestartListener(listener);
    }


    /**
     * Like every setter below, this is a no-op when nothing is wrapped; the value is not stored
     * here, so it does not survive a later wrap() of another player.
     */
    @Override
    public void setConfigurator(MediaConfigurator configurator) {
        if (mPlayer != null) {
            mPlayer.setConfigurator(configurator);
        }
    }

    /**
     * Getters below follow one rule: the wrapped player's answer, or null, false or 0 when mPlayer
     * is null.
     */
    @Override
    public MediaConfigurator getConfigurator() {
        return (mPlayer != null) ? mPlayer.getConfigurator() : null;
    }

    @Override
    public void setMediaStrategy(MediaStrategy strategy) {
        if (mPlayer != null) {
            mPlayer.setMediaStrategy(strategy);
        }
    }

    @Override
    public MediaStrategy getMediaStrategy() {
        return (mPlayer != null) ? mPlayer.getMediaStrategy() : null;
    }

    /**
     * 0 is returned both when no player is wrapped and when the player itself reports 0, so the
     * two cases cannot be told apart here.
     */
    @Override
    public int getCurrentDecoder() {
        return (mPlayer != null) ? mPlayer.getCurrentDecoder() : 0;
    }

    @Override
    public NeuPlayer getRawPlayer() {
        // Exposes the underlying NeuPlayer of the wrapped player; null when nothing is wrapped.
        return (mPlayer != null) ? mPlayer.getRawPlayer() : null;
    }


    @Override
    public boolean isMediaEnabled() {
        return (mPlayer != null) && mPlayer.isMediaEnabled();
    }

    @Override
    public void setMediaEnabled(boolean enabled) {
        if (mPlayer != null) {
            mPlayer.setMediaEnabled(enabled);
        }
    }


    /**
     * The map is handed on as is; this class keeps no copy.
     */
    @Override
    public void setRequestHeaders(Map<String, String> headers) {
        if (mPlayer != null) {
            mPlayer.setRequestHeaders(headers);
        }
    }

    /**
     * All three values go to the player unchecked; no range is enforced here.
     */
    @Override
    public void setRequestTimeout(int connectTimeOut, int readTimeOut, int maxRetry) {
        if (mPlayer != null) {
            mPlayer.setRequestTimeout(connectTimeOut, readTimeOut, maxRetry);
        }
    }

    /**
     * Redirect by URI; the byte-array overload below is a separate interface method and is
     * forwarded the same way.
     */
    @Override
    public void setKeyRedirect(String originKeyUri, String redirectKeyUri) {
        if (mPlayer != null) {
            mPlayer.setKeyRedirect(originKeyUri, redirectKeyUri);
        }
    }

    /**
     * Set key redirect data.
     */
    @Override
    public void setKeyRedirect(String originKeyId, byte[] keyRedirect) {
        if (mPlayer != null) {
            mPlayer.setKeyRedirect(originKeyId, keyRedirect);
        }
    }

    /**
     * Although NullPointerException is declared, with no wrapped player the call returns silently;
     * any exception comes only from the wrapped player.
     */
    @Override
    public void openMedia(MediaRequest mediaRequest) throws NullPointerException {
        if (mPlayer != null) {
            mPlayer.openMedia(mediaRequest);
        }
    }

    @Override
    public void restartMedia() {
        if (mPlayer != null) {
            mPlayer.restartMedia();
        }
    }

    @Override
    public void resumeMedia() {
        if (mPlayer != null) {
            mPlayer.resumeMedia();
        }
    }

    @Override
    public void pauseMedia() {
        if (mPlayer != null) {
            mPlayer.pauseMedia();
        }
    }

    @Override
    public void releaseMedia() {
        if (mPlayer != null) {
            mPlayer.releaseMedia();
        }
    }


    /**
     * Position is in milliseconds and passed on unchecked.
     */
    @Override
    public void seekTo(long milliSeconds) {
        if (mPlayer != null) {
            mPlayer.seekTo(milliSeconds);
        }
    }

    @Override
    public void toLive() {
        if (mPlayer != null) {
            mPlayer.toLive();
        }
    }

    /**
     * Forwards mute state; isMute() below reports false when nothing is wrapped, whatever was set
     * before.
     */
    @Override
    public void mute(boolean mute) {
        if (mPlayer != null) {
            mPlayer.mute(mute);
        }
    }

    @Override
    public boolean isMute() {
        return (mPlayer != null) && mPlayer.isMute();
    }


    @Override
    public boolean isPlaying() {
        return (mPlayer != null) && mPlayer.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return (mPlayer != null) && mPlayer.isBuffering();
    }

    @Override
    public boolean isCompleted() {
        return (mPlayer != null) && mPlayer.isCompleted();
    }

    @Override
    public boolean isLive() {
        return (mPlayer != null) && mPlayer.isLive();
    }


    @Override
    public MediaRequest getMediaRequest() {
        return (mPlayer != null) ? mPlayer.getMediaRequest() : null;
    }

    /**
     * 0 is the default both here and in getSuggestedDataSourceType when no player is wrapped.
     */
    @Override
    public int getDataSourceType() {
        return (mPlayer != null) ? mPlayer.getDataSourceType() : 0;
    }

    @Override
    public int getSuggestedDataSourceType() {
        return (mPlayer != null) ? mPlayer.getSuggestedDataSourceType() : 0;
    }


    /**
     * Returns 0L with no player, the same value a player at the start would give.
     */
    @Override
    public long getCurrentPosition() {
        return (mPlayer != null) ? mPlayer.getCurrentPosition() : 0L;
    }

    @Override
    public int getDuration() {
        return (mPlayer != null) ? mPlayer.getDuration() : 0;
    }

    /**
     * null rather than an empty range when no player is wrapped.
     */
    @Override
    public DataType.SeekRange getSeekRange() {
        return (mPlayer != null) ? mPlayer.getSeekRange() : null;
    }


    /**
     * Get the dropped frame count.
     *
     * @return dropped frame count; 0 if no player is wrapped.
     */
    @Override
    public int getDropFrameCount() {
        return (mPlayer != null) ? mPlayer.getDropFrameCount() : 0;
    }

    /**
     * Get the data bytes loaded.
     *
     * @return The bytes count.
     */
    @Override
    public long getBytesLoaded() {
        return (mPlayer != null) ? mPlayer.getBytesLoaded() : 0L;
    }

    /**
     * Get the multiple CDN data bytes.
     */
    @Override
    public MultiCDNBytes[] getMultiCDNBytes() {
        // Returns null, not an empty array, when no player is wrapped, so callers must check
        // before iterating.
        return (mPlayer != null) ? mPlayer.getMultiCDNBytes() : null;
    }

    /**
     * Get the multiple CDN data bytes string.
     */
    @Override
    public String getMultiCDNBytesString() {
        return (mPlayer != null) ? mPlayer.getMultiCDNBytesString() : null;
    }


    @Override
    public MediaError getLastError() {
        return (mPlayer != null) ? mPlayer.getLastError() : null;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        return (mPlayer != null) ? mPlayer.getCodecInformation() : null;
    }

    /**
     * Set restart conditions.
     *
     * @param restartConditions A conditions.
     */
    @Deprecated
    @Override
    public void setRestartConditions(int restartConditions) {
        // Still forwarded although deprecated, so players that honour it keep working through this
        // wrapper.
        if (mPlayer != null) {
            mPlayer.setRestartConditions(restartConditions);
        }
    }


    @Override
    public boolean isMbr() {
        return (mPlayer != null) && mPlayer.isMbr();
    }

    /**
     * Get all of the available mbr bitrates.
     *
     * @return a list of IdBitrate, or {@code null} if no player is wrapped.
     */
    @Override
    public List<DataType.IdBitrate> getBitrates() {
        return (mPlayer != null) ? mPlayer.getBitrates() : null;
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        return (mPlayer != null) ? mPlayer.getCurrentBitrate() : null;
    }

    /**
     * Delegates to this class's own setDefaultBitrate, so both names end in the player's
     * setDefaultBitrate; for example setDefaultBandwidth(800000) reaches the player as
     * setDefaultBitrate(800000), and the player's setDefaultBandwidth is never called.
     */
    @Override
    public void setDefaultBandwidth(int bandwidth) {
        setDefaultBitrate(bandwidth);
    }

    @Override
    public void setDefaultBitrate(int bitrate) {
        if (mPlayer != null) {
            mPlayer.setDefaultBitrate(bitrate);
        }
    }

    @Override
    public int getBandwidth() {
        return (mPlayer != null) ? mPlayer.getBandwidth() : 0;
    }

    @Override
    public void setBandwidthRange(int minBps, int maxBps) {
        // Minimum and maximum go through unchecked; ordering of the two is left to the player.
        if (mPlayer != null) {
            mPlayer.setBandwidthRange(minBps, maxBps);
        }
    }

    /**
     * Force to switch to a different bitrate.
     *
     * @param idBitrate initialized IdBitrate
     */
    @Override
    public void switchBitrate(DataType.IdBitrate idBitrate) {
        if (mPlayer != null) {
            mPlayer.switchBitrate(idBitrate);
        }
    }


    @Override
    public boolean isMultiAudioStreams() {
        return (mPlayer != null) && mPlayer.isMultiAudioStreams();
    }

    @Override
    public List<DataType.IdLanguage> getAudioStreams() {
        return (mPlayer != null) ? mPlayer.getAudioStreams() : null;
    }

    @Override
    public DataType.IdLanguage getCurrentAudioStream() {
        return (mPlayer != null) ? mPlayer.getCurrentAudioStream() : null;
    }

    @Override
    public void setDefaultLanguage(String iso639Code) {
        // Single-argument form delegates with a null exclude value, so both overloads reach the
        // player through the two-argument call.
        setDefaultLanguage(iso639Code, null);
    }

    @Override
    public void setDefaultLanguage(String iso639Code, String exclude) {
        if (mPlayer != null) {
            mPlayer.setDefaultLanguage(iso639Code, exclude);
        }
    }

    /**
     * Force to switch to a different audio stream.
     *
     * @param idLanguage initialized IdLanguage
     */
    @Override
    public void switchAudioStream(DataType.IdLanguage idLanguage) {
        if (mPlayer != null) {
            mPlayer.switchAudioStream(idLanguage);
        }
    }


    @Override
    public boolean isInDebugMode() {
        // false when nothing is wrapped, so debug information below is null in that case.
        return (mPlayer != null) && mPlayer.isInDebugMode();
    }

    @Override
    public String getDebugInformation() {
        return (mPlayer != null) ? mPlayer.getDebugInformation() : null;
    }

    @Override
    public void switchDebugMode(boolean debugMode) {
        if (mPlayer != null) {
            mPlayer.switchDebugMode(debugMode);
        }
    }


    @Deprecated
    @Override
    public boolean hasClosedCaption() {
        // Closed caption methods throw even when a player is wrapped; they are never forwarded.
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public int getCurrentClosedCaption() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void setDefaultClosedCaption(int option) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void switchClosedCaption(int option) {
        throw new UnsupportedOperationException();
    }


    @Deprecated
    @Override
    public boolean isFullScreen() {
        // Full-screen state is not supported by this adapter and always throws.
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void setFullScreen(boolean fullScreen) {
        throw new UnsupportedOperationException();
    }


    @Deprecated
    @Override
    public void setScreenOnWhilePlaying(boolean value) {
        // Also throws rather than forwarding.
        throw new UnsupportedOperationException();
    }


    @Deprecated
    @Override
    public int getVideoWidth() {
        // Video size queries throw; the matching onVideoSizeChanged event is still relayed to
        // callbacks.
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public int getVideoHeight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMediaConnection(MediaConnection connection) {
        // Connection setup is forwarded; isMediaConnectionEnabled reports false when nothing is
        // wrapped.
        if (mPlayer != null) {
            mPlayer.setMediaConnection(connection);
        }
    }

    @Override
    public boolean isMediaConnectionEnabled() {
        return (mPlayer != null) && mPlayer.isMediaConnectionEnabled();
    }

    @Override
    public MediaConnection getMediaConnection() {
        return (mPlayer != null) ? mPlayer.getMediaConnection() : null;
    }


    @Override
    public boolean checkExtraFeatures(int feature) {
        // A feature is reported only when a player is wrapped and the player confirms it.
        return (mPlayer != null) && mPlayer.checkExtraFeatures(feature);
    }

    /**
     * Set strategy of advertisement.
     *
     * @param adMode the advertisement mode
     */
    @Override
    public void setAdvertisementMode(int adMode) {
        // Advertisement mode goes to the player unchecked.
        if (mPlayer != null) {
            mPlayer.setAdvertisementMode(adMode);
        }
    }

    @Override
    public boolean isAdvertisementCompleted() {
        return (mPlayer != null) && mPlayer.isAdvertisementCompleted();
    }

    @Override
    public MediaAdvertisement getAdvertisement() {
        return (mPlayer != null) ? mPlayer.getAdvertisement() : null;
    }

    @Override
    public void setAdvertisement(MediaAdvertisement advertisement) {
        if (mPlayer != null) {
            mPlayer.setAdvertisement(advertisement);
        }
    }

    /**
     * Returns whatever the wrapped player returns, and false when nothing is wrapped.
     */
    @Override
    public boolean openAdvertisement(Runnable onAdDone) {
        if (mPlayer != null) {
            // The onAdDone runnable is handed to the player; with nothing wrapped it is never run
            // and false is returned.
            return mPlayer.openAdvertisement(onAdDone);
        }
        return false;
    }

    @Override
    public void resumeAdvertisement() {
        if (mPlayer != null) {
            mPlayer.resumeAdvertisement();
        }
    }

    @Override
    public void pauseAdvertisement() {
        if (mPlayer != null) {
            mPlayer.pauseAdvertisement();
        }
    }

    @Override
    public void setMediaAnalytics(MediaAnalytics mediaTracker) {
        // The analytics object is forwarded as given and not kept here.
        if (mPlayer != null) {
            mPlayer.setMediaAnalytics(mediaTracker);
        }
    }


    @Deprecated
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // Throws because observers are kept in a set; use addOnPreparedListener and
        // removeOnPreparedListener instead.
        throw new UnsupportedOperationException();
    }

    /**
     * Ignored when listener is null or no fan-out object exists. Adding the same listener twice
     * has no effect because the set rejects duplicates, and insertion order is the order in which
     * listeners are notified.
     */
    public void addOnPreparedListener(OnPreparedListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnPreparedListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeOnPreparedListener(OnPreparedListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnPreparedListeners.remove(listener);
        }
    }

    @Deprecated
    @Override
    public void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        // Throws; ID3 observers are registered through the add and remove pair below.
        throw new UnsupportedOperationException();
    }

    /**
     * Same null, duplicate and order rules as addOnPreparedListener.
     */
    public void addOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnID3DataStreamUpdateListeners.add(listener);
        }
    }

    public void removeOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnID3DataStreamUpdateListeners.remove(listener);
        }
    }


    @Deprecated
    @Override
    public void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        // Throws; codec observers go through the add and remove pair below.
        throw new UnsupportedOperationException();
    }

    /**
     * Same null, duplicate and order rules as addOnPreparedListener.
     */
    public void addOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnCodecInformationReadyListeners.add(listener);
        }
    }

    public void removeOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnCodecInformationReadyListeners.remove(listener);
        }
    }


    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        // Throws like the other single-listener setters, even though this one carries no
        // @Deprecated marker.
        throw new UnsupportedOperationException();
    }

    /**
     * Same null, duplicate and order rules as addOnPreparedListener.
     */
    public void addOnCompletionListener(OnCompletionListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnCompletionListeners.add(listener);
        }
    }

    public void removeOnCompletionListener(OnCompletionListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnCompletionListeners.remove(listener);
        }
    }


    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // Throws; error observers are added through addOnErrorListener.
        throw new UnsupportedOperationException();
    }

    /**
     * Same null, duplicate and order rules as addOnPreparedListener.
     */
    public void addOnErrorListener(OnErrorListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnErrorListeners.add(listener);
        }
    }

    public void removeOnErrorListener(OnErrorListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnErrorListeners.remove(listener);
        }
    }


    @Override
    public void setOnRequestRestartListener(OnRequestRestartListener listener) {
        // Throws; restart observers are added through addOnRequestRestartListener, and their
        // answers are combined by the fan-out object.
        throw new UnsupportedOperationException();
    }

    /**
     * Every listener added here is asked on each restart request; see onRequestRestart below for
     * how answers combine.
     */
    public void addOnRequestRestartListener(OnRequestRestartListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnRequestRestartListeners.add(listener);
        }
    }

    public void removeOnRequestRestartListener(OnRequestRestartListener listener) {
        if (listener != null && mListener != null) {
            mListener.mOnRequestRestartListeners.remove(listener);
        }
    }


    @Deprecated
    @Override
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        // Full-screen events are not supported and always throw.
        throw new UnsupportedOperationException();
    }


    @Override
    public void addOnPositionUpdateListener(OnPositionUpdateListener listener) throws NullPointerException, IllegalArgumentException {
        // Position observers bypass the fan-out object and go straight to the wrapped player, so
        // they work for any player type but stay registered on the old player after a re-wrap.
        if (mPlayer != null) {
            mPlayer.addOnPositionUpdateListener(listener);
        }
    }

    @Override
    public void addOnPositionUpdateListener(OnPositionUpdateListener listener, long interval) throws NullPointerException, IllegalArgumentException {
        // Same as above with an explicit interval; any validation of the interval is left to the
        // player.
        if (mPlayer != null) {
            mPlayer.addOnPositionUpdateListener(listener, interval);
        }
    }

    @Override
    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        // Removes from the wrapped player only; with nothing wrapped the call is ignored.
        if (mPlayer != null) {
            mPlayer.removeOnPositionUpdateListener(listener);
        }
    }

    /**
     * Callbacks receive the general playback events; same null, duplicate and insertion-order
     * rules as the other add methods.
     */
    public void addCallback(Callback callback) {
        if (callback != null && mListener != null) {
            mListener.mCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never added does nothing.
     */
    public void removeCallback(Callback callback) {
        if (callback != null && mListener != null) {
            mListener.mCallbacks.remove(callback);
        }
    }

    /**
     * Single object bound to every listener slot of a manager, relaying each event to the
     * observers in the matching set in insertion order. The sets are plain LinkedHashSets iterated
     * directly, so an observer that adds or removes an entry in the same set during dispatch makes
     * the iteration throw ConcurrentModificationException.
     */
    private static class MediaEventsListener implements Callback,
            OnPreparedListener, OnID3DataStreamUpdateListener, OnCodecInformationReadyListener, OnCompletionListener,
            OnErrorListener, OnRequestRestartListener {

        /**
         * One set per event kind; they are filled by the outer add methods and read only by the
         * dispatch methods here.
         */
        Set<OnPreparedListener> mOnPreparedListeners = new LinkedHashSet<>();
        Set<OnID3DataStreamUpdateListener> mOnID3DataStreamUpdateListeners = new LinkedHashSet<>();
        Set<OnCodecInformationReadyListener> mOnCodecInformationReadyListeners = new LinkedHashSet<>();
        Set<OnCompletionListener> mOnCompletionListeners = new LinkedHashSet<>();
        Set<OnErrorListener> mOnErrorListeners = new LinkedHashSet<>();
        Set<OnRequestRestartListener> mOnRequestRestartListeners = new LinkedHashSet<>();
        Set<Callback> mCallbacks = new LinkedHashSet<>();

        @Override
        public void onPrepared() {
            // With an empty set the event is dropped with no effect.
            for (OnPreparedListener listener : mOnPreparedListeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onID3DataStreamUpdate(long seconds, long durationInSeconds, byte[] buffer, int count) {
            // Buffer and count go to every listener unchanged; they all share the same array.
            for (OnID3DataStreamUpdateListener listener : mOnID3DataStreamUpdateListeners) {
                listener.onID3DataStreamUpdate(seconds, durationInSeconds, buffer, count);
            }
        }

        @Override
        public void onCodecInformationReady(Map<String, String> codecInformation) {
            // The same map instance is passed to every listener.
            for (OnCodecInformationReadyListener listener : mOnCodecInformationReadyListeners) {
                listener.onCodecInformationReady(codecInformation);
            }
        }


        @Override
        public void onCompletion() {
            for (OnCompletionListener listener : mOnCompletionListeners) {
                listener.onCompletion();
            }
        }


        @Override
        public void onError(CharSequence errorMessage) {
            // The error message is relayed as received; no listener can stop the others from being
            // notified.
            for (OnErrorListener listener : mOnErrorListeners) {
                listener.onError(errorMessage);
            }
        }


        @Override
        public boolean onRequestRestart(Long restartDelay) {
            // Every listener is asked, with no early exit, and the answers are ORed: answers
            // false, true, false give true after calling all three. With no listeners the result
            // is false.
            boolean request = false;
            for (OnRequestRestartListener listener : mOnRequestRestartListeners) {
                if (listener.onRequestRestart(restartDelay)) {
                    request = true;
                }
            }
            return request;
        }


        @Override
        public void onDecoderChanged(int decoder) {
            // All methods from here on relay Callback events to mCallbacks in insertion order.
            for (Callback callback : mCallbacks) {
                callback.onDecoderChanged(decoder);
            }
        }


        @Override
        public void onOpen(MediaRequest mediaRequest) {
            // The same MediaRequest object goes to every callback.
            for (Callback callback : mCallbacks) {
                callback.onOpen(mediaRequest);
            }
        }

        @Override
        public void onPreparing(MediaRequest mediaRequest) {
            for (Callback callback : mCallbacks) {
                callback.onPreparing(mediaRequest);
            }
        }

        @Override
        public void onResume(boolean fromUser) {
            // fromUser is passed through unchanged; onPause below follows the same pattern.
            for (Callback callback : mCallbacks) {
                callback.onResume(fromUser);
            }
        }

        @Override
        public void onPause(boolean fromUser) {
            for (Callback callback : mCallbacks) {
                callback.onPause(fromUser);
            }
        }

        @Override
        public void onSeek(long milliSeconds) {
            // Seek target in milliseconds, relayed as received.
            for (Callback callback : mCallbacks) {
                callback.onSeek(milliSeconds);
            }
        }

        @Override
        public void onSeekLive() {
            for (Callback callback : mCallbacks) {
                callback.onSeekLive();
            }
        }

        @Override
        public void onSeekCompleted() {
            for (Callback callback : mCallbacks) {
                callback.onSeekCompleted();
            }
        }

        @Override
        @Deprecated
        public void onSeekRangeChanged(DataType.SeekRange seekRange) {
            // Still relayed although deprecated, so callbacks that implement it keep receiving
            // updates.
            for (Callback callback : mCallbacks) {
                callback.onSeekRangeChanged(seekRange);
            }
        }


        @Override
        public void onBitrateLoaded(List<DataType.IdBitrate> bitrateList, int bitrate) {
            // The list and the current value go to each callback unchanged.
            for (Callback callback : mCallbacks) {
                callback.onBitrateLoaded(bitrateList, bitrate);
            }
        }

        @Deprecated
        @Override
        public void onBitrateChanged(int bitrate) {
            // Deprecated bitrate event, still relayed alongside onBitrateSwitched.
            for (Callback callback : mCallbacks) {
                callback.onBitrateChanged(bitrate);
            }
        }

        @Override
        public void onBitrateSwitched(DataType.IdBitrate idBitrate) {
            for (Callback callback : mCallbacks) {
                callback.onBitrateSwitched(idBitrate);
            }
        }


        @Override
        public void onAudioStreamLoaded(List<DataType.IdLanguage> streamList, int stream) {
            // Audio stream list and index are relayed unchanged.
            for (Callback callback : mCallbacks) {
                callback.onAudioStreamLoaded(streamList, stream);
            }
        }


        @Override
        public void onAudioStreamSwitched(DataType.IdLanguage idLanguage) {
            for (Callback callback : mCallbacks) {
                callback.onAudioStreamSwitched(idLanguage);
            }
        }


        @Override
        public void onDebugModeChanged(boolean debugMode) {
            // Debug mode changes reported by the manager reach every callback.
            for (Callback callback : mCallbacks) {
                callback.onDebugModeChanged(debugMode);
            }
        }


        @Override
        public void onBufferStateChanged(boolean buffering) {
            // Buffering start and end both come through this one boolean.
            for (Callback callback : mCallbacks) {
                callback.onBufferStateChanged(buffering);
            }
        }

        @Override
        public void onBufferTime(long milliSeconds) {
            for (Callback callback : mCallbacks) {
                callback.onBufferTime(milliSeconds);
            }
        }


        @Override
        public void onClosedCaptionDetected(int count) {
            // Caption events are still relayed although the outer caption control methods throw.
            for (Callback callback : mCallbacks) {
                callback.onClosedCaptionDetected(count);
            }
        }

        @Override
        public void onClosedCaptionSwitched(int option) {
            for (Callback callback : mCallbacks) {
                callback.onClosedCaptionSwitched(option);
            }
        }


        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Video size is still relayed even though getVideoWidth and getVideoHeight throw.
            for (Callback callback : mCallbacks) {
                callback.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onConnectionChanged(MediaConnection conn, boolean connected) {
            // The connection object and its state go to each callback.
            for (Callback callback : mCallbacks) {
                callback.onConnectionChanged(conn, connected);
            }
        }


        @Override
        public void onConnectionStatusUpdated() {
            for (Callback callback : mCallbacks) {
                callback.onConnectionStatusUpdated();
            }
        }

        @Override
        public void onAdvertisementStart(MediaAdvertisement advertisement) {
            // Advertisement start, prepared and stop events are relayed with the same
            // advertisement object.
            for (Callback callback : mCallbacks) {
                callback.onAdvertisementStart(advertisement);
            }
        }

        @Override
        public void onAdvertisementPrepared(MediaAdvertisement advertisement) {
            for (Callback callback : mCallbacks) {
                callback.onAdvertisementPrepared(advertisement);
            }
        }

        @Override
        public void onAdvertisementStop(MediaAdvertisement advertisement) {
            for (Callback callback : mCallbacks) {
                callback.onAdvertisementStop(advertisement);
            }
        }


        @Override
        public void onReset(boolean byUser) {
            // Reset and release events are relayed with the byUser flag unchanged.
            for (Callback callback : mCallbacks) {
                callback.onReset(byUser);
            }
        }


        @Override
        public void onRelease(boolean byUser) {
            // Called while the manager is still bound, which includes the releaseMedia call made
            // in destroy().
            for (Callback callback : mCallbacks) {
                callback.onRelease(byUser);
            }
        }

    }
}
