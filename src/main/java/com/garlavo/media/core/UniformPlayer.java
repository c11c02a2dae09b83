/*
 * Presents one playback interface over whichever backend createPlayer builds: Android's
 * MediaPlayer, a NeuMediaPlayer, or a caller-supplied AbstractPlayer. Almost every public method
 * tests the backend fields in the fixed order native, NeuMediaPlayer, extended, and forwards to
 * the first non-null one; calls that backend cannot serve return a default. Client listeners are
 * only stored by the setters; prepareAsync installs adapter listeners on the backend, and these
 * relay each event to the stored client listener with the owning NeuPlayer as the source. The
 * shared mIsPrepared flag is raised by the prepared adapters and cleared by stop() and release();
 * several getters return defaults while it is down. The expected order is createPlayer,
 * setDataSource, prepareAsync, then start, with listener setters allowed at any point.
 */
package com.garlavo.media.core;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UniformPlayer {

    static String TAG = UniformPlayer.class.getSimpleName();

    /**
     * Handed to every client callback as the player argument, so clients always see the facade
     * rather than the backend object that raised the event.
     */
    private NeuPlayer mNeuPlayer = null;

    private DataType.PlayerType mPlayerType = DataType.PlayerType.Auto;

    /**
     * Raised only inside the three prepared adapters and cleared by stop() and release(). While it
     * is false, getVideoHeight, getVideoWidth, isLive, isPlaying, isBuffering and getDuration
     * return their defaults without calling the backend.
     */
    private boolean mIsPrepared = false;
    /**
     * Local info for the native and extended backends: createPlayer fills videoCodec and the
     * buffering adapters fill bufferingPercent. getPlayerInfo returns this object only when no
     * NeuMediaPlayer exists.
     */
    private DataType.PlayerInfo mPlayerInfo = new DataType.PlayerInfo();

    /**
     * createPlayer assigns one of these three fields per call but does not clear the others.
     * Dispatch always tests native first, then NeuMediaPlayer, then extended, so if more than one
     * is set, the earliest in that order receives the calls.
     */
    private MediaPlayer mNativePlayer = null;
    private NeuMediaPlayer mNeuMediaPlayer = null;
    private AbstractPlayer mAbstractPlayer = null;

    /**
     * The adapters read these fields when an event arrives rather than capturing them in
     * prepareAsync. A listener set or replaced after prepareAsync therefore still receives later
     * events, and a null field means the event is dropped.
     */
    private NeuPlayer.OnPreparedListener mPreparedListener = null;
    private NeuPlayer.OnCompletionListener mCompletionListener = null;
    private NeuPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = null;
    private NeuPlayer.OnErrorListener mErrorListener = null;
    private NeuPlayer.OnBufferingUpdateListener mBufferingUpdateListener = null;
    private NeuPlayer.OnSeekCompletedListener mSeekCompletedListener = null;
    /**
     * A single instance that is reused. getSeekRange overwrites it in place for the native and
     * extended backends, so a caller that keeps an earlier result will see its values change on
     * the next call.
     */
    private DataType.SeekRange mSeekRange = new DataType.SeekRange(0, 0);

    private NeuPlayer.OnBitrateChangedListener mBitrateChangedListener = null;
    private NeuPlayer.OnSeekRangeChangedListener mSeekRangeChangedListener = null;
    private NeuPlayer.OnClosedCaptionDetectedListener mClosedCaptionDetectedListener = null;
    private NeuPlayer.OnClosedCaptionTextListener mClosedCaptionTextListener = null;
    private NeuPlayer.OnID3DataStreamListener mID3DataStreamListener = null;
    private NeuPlayer.OnSubtitleStreamDataListener mSubtitleStreamDataListener = null;
    private NeuPlayer.OnBufferTimeListener mBufferTimeListener = null;
    private NeuPlayer.OnUnKnownTagListener mUnKnownTagListener = null;
    private NeuPlayer.OnCodecInformationListener mCodecInformationListener = null;

    /**
     * Only the extended backend's adapter ever invokes this listener; the native and
     * NeuMediaPlayer branches of prepareAsync do not register a buffering-status source.
     */
    private NeuPlayer.OnBufferingStatusListener mBufferingStatusListener = null;

    private NeuPlayer.OnRenderListener mRenderListener = null;

    public UniformPlayer(NeuPlayer neuPlayer) {
        mNeuPlayer = neuPlayer;
    }

    /**
     * Passes a null AbstractPlayer, so with Extended this overload leaves every backend field as
     * it was.
     */
    public Object createPlayer(DataType.PlayerType playerType) {
        return createPlayer(playerType, null);
    }

    /**
     * Returns the created backend, or null for Auto or any type not matched below. For Extended
     * the passed player is adopted as is, so a null argument leaves no backend. GarlaVoAuto calls
     * createJavaPlayer() with decode mode 0, and GarlaVoSoftware sets mode 2 without it.
     * videoCodec is only filled for native and extended, because getPlayerInfo() returns the
     * NeuMediaPlayer's own info for that backend.
     */
    public Object createPlayer(DataType.PlayerType playerType, AbstractPlayer abstractPlayer) {

        mPlayerType = playerType;

        Object object = null;

        if (mPlayerType == DataType.PlayerType.Native) {
            mNativePlayer = new MediaPlayer();
            // Set immediately after construction, before any data source or prepare. MediaPlayer
            // only honours the stream type if it is set before preparing.
            mNativePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            object = mNativePlayer;
            mPlayerInfo.videoCodec = "Native";
        } else if (mPlayerType == DataType.PlayerType.GarlaVoAuto) {
            mNeuMediaPlayer = new NeuMediaPlayer();
            mNeuMediaPlayer.createJavaPlayer();
            mNeuMediaPlayer.setDecodeMode(0);
            object = mNeuMediaPlayer;
        } else if (mPlayerType == DataType.PlayerType.GarlaVoSoftware) {
            mNeuMediaPlayer = new NeuMediaPlayer();
            mNeuMediaPlayer.setDecodeMode(2);
            object = mNeuMediaPlayer;
        } else if (mPlayerType == DataType.PlayerType.Extended) {
            mAbstractPlayer = abstractPlayer;
            object = mAbstractPlayer;
            mPlayerInfo.videoCodec = "Extended";
        }

        return object;
    }

    public void setOnPreparedListener(NeuPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(NeuPlayer.OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(NeuPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(NeuPlayer.OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public void setOnBitrateChangedListener(NeuPlayer.OnBitrateChangedListener listener) {
        mBitrateChangedListener = listener;
    }

    public void setOnSeekRangeChangedListener(NeuPlayer.OnSeekRangeChangedListener listener) {
        mSeekRangeChangedListener = listener;
    }

    public void setOnClosedCaptionDetectedListener(NeuPlayer.OnClosedCaptionDetectedListener listener) {
        mClosedCaptionDetectedListener = listener;
    }

    public void setOnClosedCaptionTextListener(NeuPlayer.OnClosedCaptionTextListener listener) {
        mClosedCaptionTextListener = listener;
    }

    public void setOnID3DataStreamListener(NeuPlayer.OnID3DataStreamListener listener) {
        mID3DataStreamListener = listener;
    }

    public void setOnSubtitleStreamDataListener(NeuPlayer.OnSubtitleStreamDataListener listener) {
        mSubtitleStreamDataListener = listener;
    }

    public void setBufferTimeListener(NeuPlayer.OnBufferTimeListener listener) {
        mBufferTimeListener = listener;
    }

    public void setOnUnKnownTagListener(NeuPlayer.OnUnKnownTagListener listener) {
        mUnKnownTagListener = listener;
    }

    public void setOnSeekCompletedListener(NeuPlayer.OnSeekCompletedListener mOnSeekCompletedListener) {
        this.mSeekCompletedListener = mOnSeekCompletedListener;
    }

    public void setOnCodecInformationListener(NeuPlayer.OnCodecInformationListener listener) {
        mCodecInformationListener = listener;
    }

    public void setOnBufferingStatusListener(NeuPlayer.OnBufferingStatusListener listener) {
        mBufferingStatusListener = listener;
    }

    public void setOnErrorListener(NeuPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnRenderListener(NeuPlayer.OnRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * If a NeuMediaPlayer exists, its map is returned. Otherwise a new empty LinkedHashMap is
     * built on every call, so writes to it never reach the player.
     */
    public Map<String, String> getInformations() {

        if (mNeuMediaPlayer != null)
            return mNeuMediaPlayer.getInformations();

        return new LinkedHashMap<String, String>();
    }

    /**
     * This is the only output setter that reaches all three backends. stop() later calls the same
     * backend method with null to detach the surface.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mNativePlayer != null) {
            mNativePlayer.setDisplay(surfaceHolder);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDisplay(surfaceHolder);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.setDisplay(surfaceHolder);
        }
    }

    /**
     * The call reaches only the NeuMediaPlayer backend. With the native or extended backend it has
     * no effect; setDisplay is the call those backends receive.
     */
    public void setSurface(Surface surface) {
        if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setSurface(surface);
        }
    }

    /**
     * Only the NeuMediaPlayer backend receives the timeouts; with the other backends the branches
     * do nothing. The three values are passed through unchecked.
     */
    public void setHttpTimeout(int httpType, int connTimeout, int xferTimeout) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHttpTimeout(httpType, connTimeout, xferTimeout);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * The proxy port is passed as a String. Like the timeouts, it reaches only the NeuMediaPlayer
     * backend.
     */
    public void setHttpProxy(int httpType, String proxyHost, String proxyPort) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHttpProxy(httpType, proxyHost, proxyPort);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * The chain fills in defaults: headers become null, and the next overload sets the source type
     * to DataType.SourceType.HLS.
     */
    public void setDataSource(String path) {
        setDataSource(path, null);
    }

    public void setDataSource(String path, Map<String, String> headers) {
        setDataSource(path, DataType.SourceType.HLS, headers);
    }

    /**
     * The native branch uses only the URI and ignores sourceType and headers. Any exception it
     * throws is logged and swallowed here without calling the error listener. The extended branch
     * passes nothing on, so an AbstractPlayer gets its source by other means.
     */
    public void setDataSource(String uri, DataType.SourceType sourceType, Map<String, String> headers) {
        if (mNativePlayer != null) {
            try {
                mNativePlayer.setDataSource(uri);
            } catch (Exception e) {
                NLog.exception(e);
                e.printStackTrace();
            }
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDataSource(uri, sourceType, headers);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * The subtitle URL, language and description reach only the NeuMediaPlayer backend.
     */
    public void addSubtitleStream(String url, String language, String description) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.addSubtitleStream(url, language, description);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Key data reaches only the NeuMediaPlayer backend; with the other backends nothing happens.
     */
    public void setKeyData(DataType.KeyData keyData) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setKeyData(keyData);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Forwarded to the native and NeuMediaPlayer backends only; the extended backend is not told.
     */
    public void setScreenOnWhilePlaying(boolean b) {
        if (mNativePlayer != null) {
            mNativePlayer.setScreenOnWhilePlaying(b);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setScreenOnWhilePlaying(b);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * The render-handling flag reaches only the NeuMediaPlayer backend.
     */
    public void setHandleRender(boolean b) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setHandleRender(b);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * The precise-seek flag reaches only the NeuMediaPlayer backend; seekTo itself works on all
     * three.
     */
    public void setPreciseSeek(boolean precise) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setPreciseSeek(precise);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Installs a fresh set of adapters on the active backend, replacing any set from an earlier
     * call, then starts asynchronous preparation. With no backend it does nothing and reports
     * nothing. A data source should already be set; the native branch reports a failure through
     * the error listener, while the other backends handle a missing source themselves.
     */
    public void prepareAsync() {

        if (mNativePlayer != null) {
            try {
                mNativePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Setting the flag before the client callback lets onPrepared query size,
                        // duration and liveness; those getters would otherwise still return 0 or
                        // false.
                        mIsPrepared = true;

                        if (mPreparedListener != null)
                            mPreparedListener.onPrepared(mNeuPlayer);
                    }
                });

                mNativePlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    public void onBufferingUpdate(MediaPlayer player, int percent) {
                        // The percent is stored before forwarding, so getPlayerInfo reflects it
                        // even when no buffering listener is set.
                        mPlayerInfo.bufferingPercent = percent;

                        if (mBufferingUpdateListener != null)
                            mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                    }
                });

                mNativePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        NLog.log(1, "EOS.");

                        // stop() runs before the client is told. Inside onCompletion, isPlaying
                        // already returns false, getDuration returns 0 and the display is
                        // detached. MediaPlayer must be prepared again before another start().
                        stop();

                        if (mCompletionListener != null)
                            mCompletionListener.onCompletion(mNeuPlayer);
                    }
                });

                mNativePlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        if (mVideoSizeChangedListener != null)
                            mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                    }
                });

                mNativePlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        if (mSeekCompletedListener != null)
                            mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                    }
                });

                mNativePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        if (mErrorListener != null) {
                            // Category 4 and code 1 are the defaults. The mapping looks only at
                            // extra and never at what. For example, what = MEDIA_ERROR_UNKNOWN
                            // with extra = MEDIA_ERROR_TIMED_OUT yields code 8, while extra = 0
                            // leaves code 1 with "Unknown error.".
                            int category = 4;
                            int code = 1;
                            String extraInfo = "Unknown error.";
                            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                                code = 6;
                                extraInfo = "File or network related operation errors.";

                            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                                code = 8;
                                extraInfo = "Some operation takes too long to complete.";

                            } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                                code = 7;
                                extraInfo = "The media framework does not support the feature.";

                            } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                                code = 17;
                                extraInfo = "Bitstream is not conforming to the related coding standard or file spec.";
                            }

                            mErrorListener.onError(mNeuPlayer, category, code, extraInfo);
                        }

                        // Handled: MediaPlayer then skips onCompletion, whose stop() would throw
                        // in the Error state.
                        return true;
                    }
                });

                // Called only after every adapter is attached, so a prepared or error callback
                // cannot fire before its relay exists.
                mNativePlayer.prepareAsync();
            } catch (Exception e) {
                // Exceptions from setup or from prepareAsync, such as no data source being set,
                // are logged and reported to the client error listener as an unknown error.
                NLog.exception(e);
                e.printStackTrace();
                if (mErrorListener != null)
                    mErrorListener.onError(mNeuPlayer, 4, 1, "Unknown error.");
            }
        } else if (mNeuMediaPlayer != null) {
            // This backend has the widest relay set: besides the common events it forwards
            // bitrate, seek range, captions, ID3, buffer time, subtitle data, unknown tags, codec
            // information and rendered frames.
            mNeuMediaPlayer.setOnPreparedListener(new NeuMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(NeuMediaPlayer mediaPlayer) {
                    mIsPrepared = true;
                    if (mPreparedListener != null)
                        mPreparedListener.onPrepared(mNeuPlayer);
                }
            });

            mNeuMediaPlayer.setOnBufferingUpdateListener(new NeuMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(NeuMediaPlayer mp, int percent) {
                    // The value also lands in the local mPlayerInfo, but getPlayerInfo returns the
                    // NeuMediaPlayer's own info while this backend exists, so the stored percent
                    // is not visible through it.
                    mPlayerInfo.bufferingPercent = percent;
                    if (mBufferingUpdateListener != null)
                        mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                }
            });

            mNeuMediaPlayer.setOnCompletionListener(new NeuMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(NeuMediaPlayer mp) {
                    NLog.log(1, "EOS.");

                    // Same order as the native branch: the backend is stopped and mIsPrepared
                    // cleared before the client's onCompletion runs.
                    stop();

                    if (mCompletionListener != null)
                        mCompletionListener.onCompletion(mNeuPlayer);
                }
            });

            mNeuMediaPlayer.setOnVideoSizeChangedListener(new NeuMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(NeuMediaPlayer mp, int width, int height) {
                    if (mVideoSizeChangedListener != null)
                        mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                }
            });

            mNeuMediaPlayer.setOnSeekCompleteListener(new NeuMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(NeuMediaPlayer mp, long offset) {
                    if (mSeekCompletedListener != null)
                        mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                }
            });

            mNeuMediaPlayer.setOnBitrateChangedListener(new NeuMediaPlayer.OnBitrateChangedListener() {
                @Override
                public void onBitrateChanged(NeuMediaPlayer player, int bitrate) {
                    if (mBitrateChangedListener != null)
                        mBitrateChangedListener.onBitrateChanged(mNeuPlayer, bitrate);
                }
            });

            mNeuMediaPlayer.setOnSeekRangeChangedListener(new NeuMediaPlayer.OnSeekRangeChangedListener() {
                @Override
                public void onSeekRangeChanged(NeuMediaPlayer player, DataType.SeekRange seekRange) {
                    if (mSeekRangeChangedListener != null)
                        mSeekRangeChangedListener.onSeekRangeChanged(mNeuPlayer, seekRange);
                }
            });

            // The backend has two detection callbacks, one with channel and HD flag and one with a
            // detected flag; each is routed to the client overload of the same shape.
            mNeuMediaPlayer.setOnClosedCaptionDetectedListener(new NeuMediaPlayer.OnClosedCaptionDetectedListener() {
                @Override
                public void onClosedCaptionDetected(NeuMediaPlayer mp, int channel, boolean hd) {
                    if (mClosedCaptionDetectedListener != null)
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mNeuPlayer, channel, hd);
                }

                @Override
                public void onClosedCaptionDetected(NeuMediaPlayer mp, boolean detected) {
                    if (mClosedCaptionDetectedListener != null)
                        mClosedCaptionDetectedListener.onClosedCaptionDetected(mNeuPlayer, detected);
                }
            });

            mNeuMediaPlayer.setOnClosedCaptionTextListener(new NeuMediaPlayer.OnClosedCaptionTextListener() {
                @Override
                public void onClosedCaptionText(NeuMediaPlayer mp, int type, long duration, String text) {
                    if (mClosedCaptionTextListener != null)
                        mClosedCaptionTextListener.onClosedCaptionText(mNeuPlayer, type, duration, text);
                }

                @Override
                public void onClosedCaptionReset(NeuMediaPlayer mp) {
                    if (mClosedCaptionTextListener != null)
                        mClosedCaptionTextListener.onClosedCaptionReset(mNeuPlayer);
                }
            });

            mNeuMediaPlayer.setOnID3DataStreamListener(new NeuMediaPlayer.OnID3DataStreamListener() {
                @Override
                public void onID3DataStream(NeuMediaPlayer player, long offset, long duration, byte[] data, int size) {
                    if (mID3DataStreamListener != null)
                        mID3DataStreamListener.onID3DataStream(mNeuPlayer, offset, duration, data, size);
                }
            });

            mNeuMediaPlayer.setOnBufferTimeListener(new NeuMediaPlayer.OnBufferTimeListener() {
                @Override
                public void onBufferTime(NeuMediaPlayer player, long bufferTime) {
                    if (mBufferTimeListener != null)
                        mBufferTimeListener.onBufferTime(mNeuPlayer, bufferTime);
                }
            });

            mNeuMediaPlayer.setSubtitleStreamDataListener(new NeuMediaPlayer.OnSubtitleStreamDataListener() {
                @Override
                public void onSubtitleStreamData(NeuMediaPlayer player, int type, int id,
                                                 long offset, long duration,
                                                 int x, int y, int w, int h, byte[] data, int size) {
                    if (mSubtitleStreamDataListener != null)
                        mSubtitleStreamDataListener.onSubtitleStreamData(mNeuPlayer, type, id,
                                offset, duration, x, y, w, h, data, size);
                }
            });

            // This listener is already typed with NeuPlayer's interface, and the tag is forwarded
            // without any player argument.
            mNeuMediaPlayer.setOnUnKnownTagListener(new NeuPlayer.OnUnKnownTagListener() {
                @Override
                public void onUnknownTag(DataType.UnKnownTag unknownTag) {
                    if (mUnKnownTagListener != null)
                        mUnKnownTagListener.onUnknownTag(unknownTag);
                }
            });

            mNeuMediaPlayer.setOnCodecInformationListener(new NeuMediaPlayer.OnCodecInformationListener() {
                @Override
                public void onCodecInformationReady(NeuMediaPlayer mp) {
                    if (mCodecInformationListener != null)
                        mCodecInformationListener.onCodecInformationReady(mNeuPlayer);
                }
            });

            // Both error paths return false after forwarding, whether or not a client listener is
            // set.
            mNeuMediaPlayer.setOnErrorListener(new NeuMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(NeuMediaPlayer mp, int category, int code, String extraInfo) {
                    if (mErrorListener != null)
                        mErrorListener.onError(mNeuPlayer, category, code, extraInfo);

                    return false;
                }

                @Override
                public boolean onDownloadError(NeuMediaPlayer player, DataType.DownloadError downloadError) {
                    if (mErrorListener != null)
                        mErrorListener.onDownloadError(mNeuPlayer, downloadError);

                    return false;
                }
            });

            // Each frame's pixel array or audio buffer is handed on as the same array reference;
            // nothing here copies it.
            mNeuMediaPlayer.setOnRenderListener(new NeuMediaPlayer.OnRenderListener() {
                @Override
                public void onVideoRender(NeuMediaPlayer player, long pts, int width, int height, int stride, int[] rgba32) {
                    if (mRenderListener != null)
                        mRenderListener.onVideoRender(mNeuPlayer, pts, width, height, stride, rgba32);
                }

                @Override
                public void onAudioRender(NeuMediaPlayer player, long pts, int channels, int sample_rate, byte[] buffer) {
                    if (mRenderListener != null)
                        mRenderListener.onAudioRender(mNeuPlayer, pts, channels, sample_rate, buffer);
                }
            });

            // Preparation starts only after all fourteen adapters above are attached.
            mNeuMediaPlayer.prepareAsync();

        } else if (mAbstractPlayer != null) {
            // The extended backend gets seven adapters: prepared, size, buffering update,
            // completion, seek, error and buffering status. No bitrate, caption or render events
            // come from it.
            mAbstractPlayer.setOnPreparedListener(new AbstractPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(AbstractPlayer mp) {
                    mIsPrepared = true;

                    if (mPreparedListener != null)
                        mPreparedListener.onPrepared(mNeuPlayer);
                }
            });

            mAbstractPlayer.setOnVideoSizeChangedListener(new AbstractPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(AbstractPlayer mp, int width, int height) {
                    if (mVideoSizeChangedListener != null)
                        mVideoSizeChangedListener.onVideoSizeChanged(mNeuPlayer, width, height);
                }
            });

            mAbstractPlayer.setOnBufferingUpdateListener(new AbstractPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(AbstractPlayer mp, int percent) {
                    mPlayerInfo.bufferingPercent = percent;

                    if (mBufferingUpdateListener != null)
                        mBufferingUpdateListener.onBufferingUpdate(mNeuPlayer, percent);
                }
            });

            mAbstractPlayer.setOnCompletionListener(new AbstractPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(AbstractPlayer mp) {
                    NLog.log(1, "EOS.");

                    // As with the other backends, stop() runs before the client callback, so
                    // mIsPrepared is already false inside onCompletion.
                    stop();

                    if (mCompletionListener != null)
                        mCompletionListener.onCompletion(mNeuPlayer);
                }
            });

            mAbstractPlayer.setOnSeekCompletedListener(new AbstractPlayer.OnSeekCompletedListener() {
                @Override
                public void onSeekCompleted(AbstractPlayer mp) {
                    if (mSeekCompletedListener != null)
                        mSeekCompletedListener.onSeekCompleted(mNeuPlayer);
                }
            });

            mAbstractPlayer.setOnErrorListener(new AbstractPlayer.OnErrorListener() {
                @Override
                public void onError(AbstractPlayer mp, int category, int code, String extraInfo) {
                    // This backend's error callback returns nothing, unlike the NeuMediaPlayer
                    // one, which returns false.
                    if (mErrorListener != null)
                        mErrorListener.onError(mNeuPlayer, category, code, extraInfo);
                }
            });

            mAbstractPlayer.setOnBufferingStatusListener(new AbstractPlayer.OnBufferingStatusListener() {
                @Override
                public void onBufferingStatus(AbstractPlayer player, boolean start) {
                    if (mBufferingStatusListener != null)
                        mBufferingStatusListener.onBufferingStatus(mNeuPlayer, start);
                }
            });

            mAbstractPlayer.prepareAsync();
        }
    }

    /**
     * This getter is not gated by mIsPrepared. It returns -1 only when no backend exists, and the
     * native player's int position is widened to long.
     */
    public long getCurrentPosition() {
        long currentPosition = -1;

        if (mNativePlayer != null) {
            currentPosition = mNativePlayer.getCurrentPosition();
        } else if (mNeuMediaPlayer != null) {
            currentPosition = mNeuMediaPlayer.getCurrentPosition();
        } else if (mAbstractPlayer != null) {
            currentPosition = mAbstractPlayer.getCurrentPosition();
        }

        return currentPosition;
    }

    /**
     * Returns 0 before preparation, after stop(), or with no backend. The NeuMediaPlayer height
     * comes from its getVideoSize() result.
     */
    public int getVideoHeight() {
        int height = 0;

        if (!mIsPrepared) {
            return height;
        }

        if (mNativePlayer != null) {
            height = mNativePlayer.getVideoHeight();
        } else if (mNeuMediaPlayer != null) {
            height = mNeuMediaPlayer.getVideoSize().height;
        } else if (mAbstractPlayer != null) {
            height = mAbstractPlayer.getVideoHeight();
        }

        return height;
    }

    /**
     * Same gating as getVideoHeight: 0 until prepared. The NeuMediaPlayer width comes from its
     * getVideoSize() result.
     */
    public int getVideoWidth() {
        int videoWidth = 0;

        if (!mIsPrepared) {
            return videoWidth;
        }

        if (mNativePlayer != null) {
            videoWidth = mNativePlayer.getVideoWidth();
        } else if (mNeuMediaPlayer != null) {
            videoWidth = mNeuMediaPlayer.getVideoSize().width;
        } else if (mAbstractPlayer != null) {
            videoWidth = mAbstractPlayer.getVideoWidth();
        }

        return videoWidth;
    }

    /**
     * Returns false before preparation, so a live stream reads as non-live until onPrepared has
     * fired.
     */
    public boolean isLive() {
        boolean isLive = false;

        if (!mIsPrepared) {
            return isLive;
        }

        if (mNativePlayer != null) {
            // the native player reports a duration of -1 for live streams
            long duration = mNativePlayer.getDuration();
            if (duration == -1) {
                isLive = true;
            }
        } else if (mNeuMediaPlayer != null) {
            isLive = mNeuMediaPlayer.isLive();
        } else if (mAbstractPlayer != null) {
            isLive = mAbstractPlayer.isLive();
        }

        return isLive;
    }

    /**
     * Unlike isLive, this is not gated by mIsPrepared. Only the NeuMediaPlayer is asked; the other
     * backends always yield false.
     */
    public boolean isMbr() {
        boolean isMbr = false;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            isMbr = mNeuMediaPlayer.isMbr();
        } else if (mAbstractPlayer != null) {

        }

        return isMbr;
    }

    /**
     * The redirect URI and replacement key reach only the NeuMediaPlayer backend.
     */
    public void setKeyRedirect(String replaceUri, byte[] replaceKey) {
        if (mNativePlayer != null) {
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setKeyRedirect(replaceUri, replaceKey);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * There is no mIsPrepared check, so calling this before preparation is governed by the
     * backend's own state rules.
     */
    public void start() {
        if (mNativePlayer != null) {
            mNativePlayer.start();
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.start();
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.start();
        }
    }

    /**
     * The surface is detached after stopping, then the flag is cleared whichever branch ran, and
     * even when no backend exists. The backend is kept, so release() is still needed to free it.
     */
    public void stop() {
        if (mNativePlayer != null) {
            mNativePlayer.stop();
            mNativePlayer.setDisplay(null);

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.stop();
            mNeuMediaPlayer.setDisplay(null);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.stop();
            mAbstractPlayer.setDisplay(null);
        }

        mIsPrepared = false;
    }


    public void pause() {
        if (mNativePlayer != null) {
            mNativePlayer.pause();
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.pause();
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.pause();
        }
    }

    /**
     * Returns false until prepared, and after stop(), without asking the backend.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;

        if (!mIsPrepared) {
            return isPlaying;
        }

        if (mNativePlayer != null) {
            isPlaying = mNativePlayer.isPlaying();
        } else if (mNeuMediaPlayer != null) {
            isPlaying = mNeuMediaPlayer.isPlaying();
        } else if (mAbstractPlayer != null) {
            isPlaying = mAbstractPlayer.isPlaying();
        }

        return isPlaying;
    }

    /**
     * Only the extended backend can report buffering. For the native and NeuMediaPlayer backends
     * this always returns false, even when prepared.
     */
    public boolean isBuffering() {
        boolean isBuffering = false;

        if (!mIsPrepared) {
            return isBuffering;
        }

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {

        } else if (mAbstractPlayer != null) {
            isBuffering = mAbstractPlayer.isBuffering();
        }

        return isBuffering;
    }


    /**
     * Releases only the first non-null backend in dispatch order and nulls its field, so later
     * calls on this object find no backend and return defaults. mPlayerInfo and the stored
     * listeners keep their values.
     */
    public void release() {
        if (mNativePlayer != null) {
            mNativePlayer.release();
            mNativePlayer = null;
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.release();
            mNeuMediaPlayer = null;
        } else if (mAbstractPlayer != null){
            mAbstractPlayer.release();
            mAbstractPlayer = null;
        }

        mIsPrepared = false;
    }


    /**
     * Left and right gains are passed straight through to whichever backend is active.
     */
    public void setVolume(float left, float right) {
        if (mNativePlayer != null) {
            mNativePlayer.setVolume(left, right);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setVolume(left, right);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.setVolume(left, right);
        }
    }

    /**
     * MediaPlayer takes an int, so the cast keeps only the low 32 bits. A msec above
     * Integer.MAX_VALUE (2,147,483,647, about 24.8 days) wraps, e.g. 2,147,483,648 becomes
     * -2,147,483,648.
     */
    public void seekTo(long msec) {
        if (mNativePlayer != null) {
            mNativePlayer.seekTo((int)msec);
        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.seekTo(msec);
        } else if (mAbstractPlayer != null) {
            mAbstractPlayer.seekTo(msec);
        }
    }

    /**
     * The NeuMediaPlayer is always reported as able to pre-seek, the native player never, and the
     * extended backend decides for itself.
     */
    public boolean canPreSeek() {
        boolean canPreSeek = false;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            canPreSeek = true;
        } else if (mAbstractPlayer != null) {
            canPreSeek = mAbstractPlayer.canPreSeek();
        }

        return canPreSeek;
    }

    /**
     * Returns 0 until prepared. Once prepared, the native player's -1 for a live stream passes
     * through unchanged.
     */
    public long getDuration() {
        long duration = 0;

        if (!mIsPrepared) {
            return duration;
        }

        if (mNativePlayer != null) {
            duration = mNativePlayer.getDuration();
        } else if (mNeuMediaPlayer != null) {
            duration = mNeuMediaPlayer.getDuration();
        } else if (mAbstractPlayer != null) {
            duration = mAbstractPlayer.getDuration();
        }

        return duration;
    }

    /**
     * Only the NeuMediaPlayer backend receives a speed; with the native or extended backend the
     * speed stays at normal.
     */
    public void setPlaybackSpeed(double speed) {

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setPlaybackSpeed(speed);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Defaults to 1.0, so callers see normal speed for every backend except the NeuMediaPlayer.
     */
    public double getPlaybackSpeed() {
        double speed = 1.0;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            speed = mNeuMediaPlayer.getPlaybackSpeed();
        } else if (mAbstractPlayer != null) {

        }

        return speed;
    }

    /**
     * The native and extended backends get a range built from 0 to getDuration() in the shared
     * mSeekRange. This is not gated by mIsPrepared, so the native player's -1 gives a range of 0
     * to -1. The NeuMediaPlayer returns its own object instead.
     */
    public DataType.SeekRange getSeekRange() {
        if (mNativePlayer != null) {
            long startMsec = 0;
            long endMsec = mNativePlayer.getDuration();
            mSeekRange.setSeekRange(startMsec, endMsec);
        } else if (mNeuMediaPlayer != null) {
            return mNeuMediaPlayer.getSeekRange();
        } else if (mAbstractPlayer != null) {
            long startMsec = 0;
            long endMsec = mAbstractPlayer.getDuration();
            mSeekRange.setSeekRange(startMsec, endMsec);
        }

        return mSeekRange;
    }


    /**
     * The policy value reaches only the NeuMediaPlayer backend.
     */
    public void setCookieManager(int policy) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setCookieManager(policy);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Static: goes straight to NeuMediaPlayer whatever backend, if any, an instance uses, and
     * needs no instance at all.
     */
    public static void releaseCookieManager(int mode) {
        NeuMediaPlayer.releaseCookieManager(mode);
    }

    /**
     * The min and max bandwidth are passed to the NeuMediaPlayer unchecked; nothing here verifies
     * that min is not above max.
     */
    public void setBandwidthRange(int min, int max) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setBandwidthRange(min, max);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * The starting bitrate reaches only the NeuMediaPlayer backend.
     */
    public void setDefaultBitrate(int defaultBitrate) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDefaultBitrate(defaultBitrate);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Both audio and subtitle language preferences go to the NeuMediaPlayer in one call; the other
     * backends ignore them.
     */
    public void setDefaultLanguage(String defaultAudioLanguage, String defaultSubtitleLanguage) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.setDefaultLanguage(defaultAudioLanguage, defaultSubtitleLanguage);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Not gated by mIsPrepared. It is true only when the NeuMediaPlayer reports captions.
     */
    public boolean hasClosedCaption() {
        boolean hasClosedCaption = false;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            hasClosedCaption = mNeuMediaPlayer.hasClosedCaption();
        } else if (mAbstractPlayer != null) {

        }

        return hasClosedCaption;
    }

    /**
     * The type mask is passed to the NeuMediaPlayer unchanged.
     */
    public void selectClosedCaption(int type_mask) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.selectClosedCaption(type_mask);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * Returns 0 when no NeuMediaPlayer exists.
     */
    public int closedCaptionChannel() {
        int closedCaptionChannel = 0;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            closedCaptionChannel = mNeuMediaPlayer.closedCaptionChannel();
        } else if (mAbstractPlayer != null) {

        }

        return closedCaptionChannel;
    }


    /**
     * A new empty list is the default. With a NeuMediaPlayer, that player's list is returned in
     * its place.
     */
    public List<DataType.IdBitrate> getBitrates() {
        List<DataType.IdBitrate> bitrates = new ArrayList<DataType.IdBitrate>();

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            bitrates = mNeuMediaPlayer.getBitrates();
        } else if (mAbstractPlayer != null) {

        }

        return bitrates;
    }

    /**
     * -1 means no NeuMediaPlayer exists to report a current bitrate id.
     */
    public int getBitrateId() {
        int bitrateId = -1;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            bitrateId = mNeuMediaPlayer.getBitrateId();
        } else if (mAbstractPlayer != null) {

        }

        return bitrateId;
    }

    /**
     * The id is expected to come from getBitrates(); it is passed through unchecked.
     */
    public void switchBitrate(int id) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchBitrate(id);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * A new empty list is the default; with a NeuMediaPlayer, its list is returned instead.
     */
    public List<DataType.IdLanguage> getAudioStreams() {
        List<DataType.IdLanguage> audioStreams = new ArrayList<DataType.IdLanguage>();

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            audioStreams = mNeuMediaPlayer.getAudioStreams();
        } else if (mAbstractPlayer != null) {

        }

        return audioStreams;
    }

    /**
     * -1 means no NeuMediaPlayer exists to report a current audio stream.
     */
    public int getAudioStreamId() {
        int audioStreamId = -1;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            audioStreamId = mNeuMediaPlayer.getAudioStreamId();
        } else if (mAbstractPlayer != null) {

        }

        return audioStreamId;
    }

    /**
     * Ids are expected to come from getAudioStreams() and reach only the NeuMediaPlayer.
     */
    public void switchAudioStream(int id) {
        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchAudioStream(id);
        } else if (mAbstractPlayer != null) {

        }
    }


    /**
     * A new empty list is the default; with a NeuMediaPlayer, its list is returned instead.
     */
    public List<DataType.IdLanguage> getSubtitleStreams() {
        List<DataType.IdLanguage> subtitleStreams = new ArrayList<DataType.IdLanguage>();

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            subtitleStreams = mNeuMediaPlayer.getSubtitleStreams();
        } else if (mAbstractPlayer != null) {

        }

        return subtitleStreams;
    }

    /**
     * -1 means no NeuMediaPlayer exists to report a current subtitle stream.
     */
    public int getSubtitleStreamId() {
        int subtitleStreamId = -1;

        if (mNativePlayer != null) {

        } else if (mNeuMediaPlayer != null) {
            subtitleStreamId = mNeuMediaPlayer.getSubtitleStreamId();
        } else if (mAbstractPlayer != null) {

        }

        return subtitleStreamId;
    }

    /**
     * Ids are expected to come from getSubtitleStreams() and reach only the NeuMediaPlayer.
     */
    public void switchSubtitleStream(int id) {
        if (mNativePlayer != null) {

        }  else if (mNeuMediaPlayer != null) {
            mNeuMediaPlayer.switchSubtitleStream(id);
        } else if (mAbstractPlayer != null) {

        }
    }

    /**
     * The local mPlayerInfo is returned as the same object each time, so its fields track later
     * buffering updates.
     */
    public DataType.PlayerInfo getPlayerInfo() {

        if (mNeuMediaPlayer != null)
            return mNeuMediaPlayer.getPlayerInfo();
        else
            return mPlayerInfo;
    }

    /**
     * Returns null unless a NeuMediaPlayer exists to supply the current frame.
     */
    public Bitmap getDisplayFrame() {

        if (mNeuMediaPlayer != null)
            return mNeuMediaPlayer.getDisplayFrame();

        return null;
    }

    /**
     * The native and NeuMediaPlayer backends are always reported as seekable, the extended backend
     * decides for itself, and with no backend the answer is false.
     */
    public boolean canSeek() {
        if (mNativePlayer != null)
            return true;
        else if (mNeuMediaPlayer != null)
            return true;
        else if (mAbstractPlayer != null)
            return mAbstractPlayer.canSeek();
        else
            return false;
    }

    /**
     * 0 unless an extended backend exists; the flags are whatever that AbstractPlayer reports.
     */
    public int getExtendFlags() {
        int flags = 0;

        if (mAbstractPlayer != null)
            flags = mAbstractPlayer.getExtendFlags();

        return flags;
    }

}
