/*
 * Declares the calls a native player library answers and the six callbacks it raises, filled here
 * with fixed values. Contexts are numbers handed out from 1 upward under a class-wide lock, and
 * closing one frees nothing. Most jni_ calls do nothing or give 0, -1, false, null or an empty
 * list. Of the six abstract handlers that a subclass supplies, only onEventHandler is ever called:
 * jni_prepare calls it synchronously, on the caller's thread, before it returns.
 */
package com.garlavo.media.core;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Java face of the native (JNI) player library behind NeuMediaPlayer, whose .so
 * is not available. Contexts are plain counters, getters give empty values, and jni_prepare
 * reports an error event (454655) so a GarlaVo backend fails cleanly instead of hanging. Real
 * playback goes through UniformPlayer's Native backend (android.media.MediaPlayer).
 */
public abstract class LibNeuPlayer {

    private static long sNextContext = 1;

    protected long createContext() {
        synchronized (LibNeuPlayer.class) {
            return sNextContext++;
        }
    }

    protected void closeContext(long ctx) { }

    protected void enableLogType(int type, boolean enable) { }

    protected String getSupportedCodecs() { return ""; }

    protected boolean inModelBlacklist() { return false; }

    public static boolean isJavaVideoPlayerEnabled() { return false; }

    protected void getVideoSize(long ctx, DataType.VideoSize size) { size.setVideoSize(0, 0); }

    protected void getSeekRange(long ctx, DataType.SeekRange range) { range.setSeekRange(0, 0); }

    protected List<DataType.IdBitrate> getBitrates(long ctx) { return new ArrayList<>(); }

    protected List<DataType.IdLanguage> getAudioStreams(long ctx) { return new ArrayList<>(); }

    protected List<DataType.IdLanguage> getSubtitleStreams(long ctx) { return new ArrayList<>(); }

    protected void jni_prepare(long ctx) {
        ArrayList<DataType.KeyValue> params = new ArrayList<>();
        params.add(new DataType.KeyValue("errorCode", "1"));
        params.add(new DataType.KeyValue("detail", "Native player library is not available."));
        onEventHandler(454655, params);
    }

    protected void jni_setSupportedCodecs(long ctx, String codecs) { }
    protected String jni_getLibraryVersion(String name) { return "none"; }
    protected void jni_setDecodeMode(long ctx, int mode) { }
    protected void jni_setCookieManager(long ctx, int policy) { }
    protected static void jni_releaseCookieManager(int policy) { }
    protected void jni_setHttpTimeout(long ctx, int a, int b, int c) { }
    protected void jni_setHttpProxy(long ctx, int type, String host, String port) { }
    protected void jni_removeHttpHeaders(long ctx) { }
    protected void jni_setHttpHeader(long ctx, String key, String value) { }
    protected void jni_setDataSource(long ctx, String source, int type) { }
    protected void jni_setKeyData(long ctx, String privateKey, String decryptKey) { }
    protected void jni_setVideoSurface(long ctx, Surface surface) { }
    protected void jni_setHandleRender(long ctx, boolean render) { }
    protected void jni_setPreciseSeek(long ctx, boolean precise) { }
    protected void jni_setAudioFormat(long ctx, int channels, int bits, int rate) { }
    protected void jni_setBandwidthRange(long ctx, int min, int max) { }
    protected void jni_setDefaultBitrate(long ctx, int bitrate) { }
    protected void jni_setDefaultLanguage(long ctx, String audio, String subtitle) { }
    protected boolean jni_hasClosedCaption(long ctx) { return false; }
    protected void jni_selectClosedCaption(long ctx, int index) { }
    protected int jni_closedCaptionChannel(long ctx) { return 0; }
    protected long jni_getCurrentPosition(long ctx) { return 0; }
    protected long jni_getDuration(long ctx) { return 0; }
    protected int jni_getBitrateId(long ctx) { return -1; }
    protected void jni_switchBitrate(long ctx, int id) { }
    protected void jni_switchAudioStream(long ctx, int id) { }
    protected void jni_switchSubtitleStream(long ctx, int id) { }
    protected void jni_addSubtitleStream(long ctx, String path, String encoding, String lang) { }
    protected int jni_getAudioStreamId(long ctx) { return -1; }
    protected int jni_getSubtitleStreamId(long ctx) { return -1; }
    protected void jni_setKeyRedirect(long ctx, String word, byte[] key) { }
    protected boolean jni_isLive(long ctx) { return false; }
    protected boolean jni_isMbr(long ctx) { return false; }
    protected void jni_play(long ctx) { }
    protected void jni_stop(long ctx) { }
    protected void jni_pause(long ctx) { }
    protected void jni_seekTo(long ctx, long us) { }
    protected void jni_destroy(long ctx) { }
    protected void jni_getPlayerInfo(long ctx, DataType.PlayerInfo info) { }
    protected int[] jni_getDisplayFrame(long ctx, int[] size) { return null; }
    protected void jni_updatePlayerPosition(long ctx, long drained, long written) { }
    protected int jni_readPCMAudioSample(long ctx, byte[] data) { return 0; }
    protected int jni_readVideoSample(long ctx, int notify) { return 0; }
    protected long jni_getPlayingPosition(long ctx) { return 0; }
    protected void jni_setVideoFirstFrameDisplayed(long ctx) { }

    public static void jni_convertARGB2YUV(int w, int h, int[] argb, int fmt, byte[] out) { }
    public static void jni_scaleARGB(int w, int h, int[] src, int dw, int dh, int[] dst) { }
    /** No GIF writer here: 0 means no context, and the editor adds no frames. */
    public static long gifCreate(String file, int w, int h, int colors, int quality, int delay) { return 0; }
    public static void gifAddFrame(long ctx, int[] argb) { }
    public static void gifDestroy(long ctx) { }

    protected abstract void onEventHandler(int type, ArrayList<DataType.KeyValue> params);

    protected abstract void onVideoRenderHandler(long pts, int fmt, int w, int h, int[] data);

    protected abstract void onAudioRenderHandler(long pts, int channels, int bits, byte[] data);

    protected abstract void onVideoSampleHandler(int type, int track, long pts, long dts, int rate, int channel,
                                                 boolean key, byte[] data, int len, byte[] extra, int extraLen);

    protected abstract void onAudioSampleHandler(int type, int track, long pts, byte[] data, int len, byte[] extra, int extraLen);

    protected abstract void onSubtitleRenderHandler(int type, int index, long duration, long pts,
                                                    int x, int y, int w, int h, byte[] data, int len);
}
