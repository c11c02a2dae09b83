/*
 * Groups the plain value holders passed between the player, the editor and the controls. It holds
 * enums for player, source and file kinds, two int sets checked only at compile time, and mutable
 * classes with public fields and no validation. SeekRange and VideoSize can be reset in place
 * through their setters, so one instance can be reused instead of allocating a new one.
 */
package com.garlavo.media.core;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Value types shared by the player, the editor and the controls.
 */
public class DataType {

    public enum PlayerType { Auto, Native, GarlaVoAuto, GarlaVoSoftware, Extended }

    public enum SourceType { OFFLINE_MP4, HLS, DASH, RTMP, MP4, OTHER, UNKNOWN }

    public enum FileFormat { MP4, GIF }

    /** 0 = hardware when possible, 1 = hardware only, 2 = software. */
    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EDecodeMode {
    }

    /** 0 = none, 1 = HTTP, 2 = SOCKS. */
    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EProxyType {
    }

    /**
     * A snapshot of decoder counters and the video size. The int fields stay 0 until filled in.
     */
    public static class PlayerInfo {
        public String videoCodec = "";
        public int bufferingPercent;
        public int videoWidth;
        public int videoHeight;
        public int displayFrameCount;
        public int dropFrameCount;
    }

    /** A seekable window in milliseconds. */
    public static class SeekRange {
        public long start;
        public long end;

        public SeekRange(long start, long end) {
            // Goes through setSeekRange, so construction and later updates store values the same
            // way. start and end are kept as given.
            setSeekRange(start, end);
        }

        public void setSeekRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    public static class VideoSize {
        public int width;
        public int height;

        public VideoSize(int width, int height) {
            setVideoSize(width, height);
        }

        public void setVideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class KeyValue {
        public String key;
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class KeyData {
        public String privateKey;
        public String decryptKey;
    }

    public static class UnKnownTag {
        public long sequenceIndex;
        /**
         * Starts as an empty list, so tags can be added without a null check.
         */
        public List<String> tags = new ArrayList<>();
    }

    public static class DownloadError {
        public int httpCode;
        public String detail;
    }

    /** A rendition; id -1 stands for automatic selection. */
    public static class IdBitrate {
        public int id;
        public int bitrate;

        public IdBitrate(int id, int bitrate) {
            this.id = id;
            this.bitrate = bitrate;
        }
    }

    public static class IdLanguage {
        public int id;
        public String language;
        public String description;

        public IdLanguage(int id, String language, String description) {
            this.id = id;
            this.language = language;
            this.description = description;
        }
    }

    public static class AVCConfig {
        public int width;
        public int height;
        public int colorFormat;
    }

    /** Encoder defaults apply; the editor sets nothing on it. */
    public static class AACConfig {
    }

    public static class GIFConfig {
        public int width;
        public int height;
        /**
         * Frame rate and quality both start at 10 unless set.
         */
        public int frameRate = 10;
        public int quality = 10;
    }

    /** One encoded sample; the buffer is reused between reads when large enough. */
    public static class MediaSample {
        public boolean isCodecConfig;
        public int size;
        /**
         * Because the buffer is reused, its length can exceed the sample; size holds the sample's
         * own byte count.
         */
        public byte[] buffer;
        public int flags;
        public long timestamp;
    }
}
