package com.garlavo.media.core;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.garlavo.media.core.DataType.AACConfig;
import com.garlavo.media.core.DataType.AVCConfig;
import com.garlavo.media.core.DataType.FileFormat;
import com.garlavo.media.core.DataType.GIFConfig;
import com.garlavo.media.core.DataType.MediaSample;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NeuEditor {
    private NeuPlayer           mNeuPlayer          = null;
    /**
     * Bound to the constructing thread's Looper. Completion callbacks run on that thread, not on
     * the render thread.
     */
    private Handler             mHandler            = new Handler();

    // Editor config
    private long                mFromTimestamp      = -1;
    private long                mToTimestamp        = -1;
    private SurfaceHolder       mPreviewSurface     = null;
    private FileFormat          mOutputFormat       = FileFormat.MP4;   // Output file format
    private String              mOutputFile         = "";               // Output file
    private OnCompletionListener mCompletionListener= null;             // Completion event listener
    private OnErrorListener     mErrorListener      = null;             // Error event listener

    // Encoder config
    private AVCConfig           mAVCConfig          = new AVCConfig();
    private GIFConfig           mGIFConfig          = new GIFConfig();
    private AACConfig           mAACConfig          = new AACConfig();
    private NeuAVCEncoder       mAVCEncoder         = new NeuAVCEncoder();
    private NeuAACEncoder       mAACEncoder         = new NeuAACEncoder();
    private byte[]              mYUVData            = null;
    private int[]               mScaledRGBAData     = null;

    // MP4 config
    private MediaMuxer          mMediaMuxer         = null;             // MP4 muxer
    private boolean             mMuxerStarted       = false;
    private boolean             mIsStop             = false;            // Stop flag
    private int                 mVideoIndex         = -1;
    private int                 mAudioIndex         = -1;
    private MediaSample         mVideoSample        = null;
    private MediaSample         mAudioSample        = null;
    private ByteBuffer          mVideoBuffer        = null;
    private ByteBuffer          mAudioBuffer        = null;
    private MediaCodec.BufferInfo mVideoInfo        = new MediaCodec.BufferInfo();
    private MediaCodec.BufferInfo mAudioInfo        = new MediaCodec.BufferInfo();
    private Object              mMutexVideo         = new Object();
    private Object              mMutexAudio         = new Object();

    // GIF config
    private long                mGIFContext         = 0;

    // Video/audio end state
    private boolean             mVideoEnded         = true;
    /**
     * Both streams start as ended. startAsync clears the flag of each stream it will record.
     */
    private boolean             mAudioEnded         = true;
    private long                mVideoOffset        = -1;
    private long                mAudioOffset        = -1;
    private long                mGIFFrameIndex      = 0;

    // Interface definition for a callback to be invoked when there has been an error during an asynchronous operation
    public interface OnErrorListener
    {
        void onError(NeuEditor editor, int errorType, int errorCode, String description);
    }

    // Interface definition for a callback to be invoked when there has been a filter event
    public interface OnFilterListener {
        void onVideoFilter(NeuEditor editor, long timestamp, int width, int height, int channel, int[] data);
        void onAudioFilter(NeuEditor editor, long timestamp, int sampleRate, int channels, byte[] data);
    }

    // Interface definition for a callback to be invoked when the end-of-file is reached during an editing playback
    public interface OnCompletionListener
    {
        void onCompletion(NeuEditor editor);
    }

    // Completion event posted to the handler
    private class CompletionEventRunnable implements Runnable
    {
        private NeuEditor mEditor = null;

        public CompletionEventRunnable(NeuEditor editor) {
            mEditor = editor;
        }

        @Override
        public void run() {
            // stop() runs before the callback, so by the time onCompletion fires the encoders are
            // released and the muxer has been stopped.
            // Stop first
            NeuEditor.this.stop();
            if (mCompletionListener != null) {

                // Callback event
                mCompletionListener.onCompletion(mEditor);
            }
        }
    };

    // Constructor
    public NeuEditor(NeuPlayer neuPlayer) {
        mNeuPlayer = neuPlayer;
    }

    // Set edit from/to time range
    public void setEditRange(long from, long to) {
        // Takes milliseconds and stores microseconds to match render timestamps: 1500 becomes
        // 1,500,000. A negative from stays negative and turns the range check off.
        mFromTimestamp = from * 1000;
        mToTimestamp = to * 1000;
    }

    // Set preview surface
    public void setPreviewDisplay(SurfaceHolder holder) {
        mPreviewSurface = holder;
    }

    // Set AVC parameters
    public void setVideoConfig(AVCConfig config) {
        mAVCConfig = config;
    }

    // Set GIF parameters
    public void setGIFConfig(GIFConfig config) {
        mGIFConfig = config;
    }

    // Set AAC parameters
    public void setAudioConfig(AACConfig config) {
        mAACConfig = config;
    }

    // Set output path
    public void setOutputFile(FileFormat format, String file) {
        mOutputFormat = format;
        mOutputFile = file;
    }

    // Completion listener
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    // Error listener
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    // Retrieve the processing progress
    public int getProgress() {
        return 0;
    }

    // Start editor asynchronously. Must call after setXXX()
    public boolean startAsync() {
        // Reset all flags
        mMuxerStarted = false;
        mIsStop = false;
        mVideoOffset = -1;
        mAudioOffset = -1;

        // Get video size for encoder
        final int videoWidth = mNeuPlayer.getVideoWidth();
        final int videoHeight = mNeuPlayer.getVideoHeight();

        // Init MP4 muxer (m4v)
        if (mOutputFormat == FileFormat.MP4) {
            // Init AVC encoder
            mAVCConfig.width = videoWidth;
            mAVCConfig.height = videoHeight;
            // Planar YUV 420 matches the single buffer that onRecordVideoHandler sizes and fills.
            mAVCConfig.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;  // YUV
            if (mAVCEncoder == null)
                mAVCEncoder = new NeuAVCEncoder();
            mAVCEncoder.setConfig(mAVCConfig);
            if (!mAVCEncoder.start())
                return false;

            // Init AAC encoder
            if (mAACEncoder == null)
                mAACEncoder = new NeuAACEncoder();
            mAACEncoder.setConfig(mAACConfig);
            if (!mAACEncoder.start()) {
                stop();
                return false;
            }

            // Init muxer
            boolean initSuccess = false;
            try {
                mMediaMuxer = new MediaMuxer(mOutputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                initSuccess = true;
            } catch (Exception e) {
                // Ignore
            }
            if (!initSuccess) {
                stop();
                return false;
            }

            // Reset video/audio end flag
            mVideoEnded = false;
            mAudioEnded = false;
        }

        // Init GIF editor
        else if (mOutputFormat == FileFormat.GIF) {
            mVideoEnded = false;
            // GIF output takes no audio, so audio counts as ended from the start and completion
            // depends on video alone.
            mAudioEnded = true;
            mGIFFrameIndex = 0;

            // Get frame delay
            int frameDelay = mGIFConfig.frameRate > 0 ? 100 / mGIFConfig.frameRate : 4;

            // Create GIF context
            int gifWidth = (mGIFConfig.width > 0 && mGIFConfig.height > 0) ? mGIFConfig.width : videoWidth;
            // The configured size is used only when both width and height are positive. Otherwise
            // the GIF keeps the source video size.
            int gifHeight = (mGIFConfig.width > 0 && mGIFConfig.height > 0) ? mGIFConfig.height : videoHeight;
            // frameDelay is 100 / frameRate with integer division: 25 fps gives 4, 30 gives 3, and
            // above 100 gives 0. A frameRate of 0 or less falls back to 4.
            mGIFContext = LibNeuPlayer.gifCreate(mOutputFile, gifWidth, gifHeight,
                256, mGIFConfig.quality, frameDelay);
        }

        // Not support type
        else {
            return false;
        }

        // Set player render listener.
        // All the picture and sound record actions will be processed in this thread.
        // Caution: if this thread is blocked, it will lead to video/audio data loss and video with poor quality.
        mNeuPlayer.setOnRenderListener(new NeuPlayer.OnRenderListener() {
            @Override
            public void onVideoRender(final NeuPlayer mediaPlayer, final long timestamp, final int width,
                                      final int height, final int channel, final int[] data) {
                // Separate locks let video and audio be handled concurrently, while stop() still
                // cannot release an encoder in the middle of a handler.
                synchronized (mMutexVideo) {
                    NeuEditor.this.handleVideoRender(timestamp, width, height, channel, data);
                }
            }
            @Override
            public void onAudioRender(final NeuPlayer mediaPlayer, final long timestamp, final int sampleRate,
                                      final int channels, final byte[] data) {
                synchronized (mMutexAudio) {
                    NeuEditor.this.handleAudioRender(timestamp, sampleRate, channels, data);
                }
            }
        });

        // Success
        return true;
    }

    // Stop editor
    public void stop() {
        // Set before taking the locks. The render handlers can be waiting for the muxer while
        // holding mMutexVideo or mMutexAudio, and they leave that loop only once mIsStop is true.
        // Setting it after the locks would leave stop() blocked.
        mIsStop = true;

        // Release video transcoder
        synchronized (mMutexVideo) {
            if (mAVCEncoder != null) {
                mAVCEncoder.stop();
                // The record handlers return early once the encoder is null.
                mAVCEncoder = null;
            }

            // Destroy GIF editor
            if (mGIFContext != 0) {
                LibNeuPlayer.gifDestroy(mGIFContext);
                mGIFContext = 0;
            }
        }

        // Release audio transcoder
        synchronized (mMutexAudio) {
            if (mAACEncoder != null) {
                mAACEncoder.stop();
                mAACEncoder = null;
            }
        }

        // Stop muxer
        if (mMediaMuxer != null) {
            try {
                // MediaMuxer.stop() throws if start() was never reached, for example when no audio
                // sample arrived. The exception is ignored here.
                mMediaMuxer.stop();
            } catch (Exception ignored) {
            }
            try {
                mMediaMuxer.release();
            } catch (Exception ignored) {
            }
            mMediaMuxer = null;
        }

        // Reset flags
        mVideoEnded = true;
        mAudioEnded = true;
    }

    /** Render video handler */
    private void handleVideoRender(final long timestamp, final int width, final int height,
                                   final int channel, final int[] data) {
        // checkCompletion runs before the range check. Completion is therefore noticed on the
        // render callback after both streams are flagged ended, not on the callback that flags
        // them.
        if (mIsStop)
            return;

        // Check whether editing has completed
        checkCompletion();

        // Check time range
        if (mFromTimestamp >= 0) {
            // Less than start time
            if (timestamp < mFromTimestamp)
                return;

            // Upper than stop time
            if (timestamp > mToTimestamp) {
                // Each frame past mToTimestamp repeats the null write, and any encoder output is
                // still drained into the muxer, until completion stops the editor.
                if (mOutputFormat == FileFormat.MP4) {
                    // Output end of AVC
                    onRecordVideoHandler(timestamp, width, height, channel, null);
                }
                mVideoEnded = true;
                return;
            }
        }

        // Draw preview image
        if (mPreviewSurface != null) {
            Canvas canvas = mPreviewSurface.lockCanvas();
            canvas.drawBitmap(data, 0, width, 0, 0, width, height, false, null);
            mPreviewSurface.unlockCanvasAndPost(canvas);
        }

        // Write video
        if (mOutputFormat == FileFormat.MP4) {
            onRecordVideoHandler(timestamp, width, height, channel, data);
        }

        // Write GIF
        else if (mOutputFormat == FileFormat.GIF) {
            onMakeGIFHandler(timestamp, width, height, channel, data);
        }
    }

    /**
     * Write video, null data signals the end of the stream
     *
     * @param timestamp     - Current video timestamp in micro-second (us)
     * @param width         - Video width
     * @param height        - Video height
     * @param channel       - Video channel
     * @param data          - Video data
     */
    private void onRecordVideoHandler(final long timestamp, final int width, final int height,
                                      final int channel, final int[] data) {
        if (mAVCEncoder == null)
            return;

        // Compute video time
        if (mVideoOffset == -1)
            mVideoOffset = timestamp;
        // The first timestamp written becomes time zero: frames at 5,000,000 and 5,033,333 us are
        // passed as 0 and 33,333. Only startAsync clears the offset.
        long videoTime = timestamp - mVideoOffset;

        // Write to codec
        if (data != null) {
            // Calculate yuv data size
            int uvSize = ((width + 1) / 2) * ((height + 1) / 2);
            // Each chroma plane is a quarter of the frame, rounded up for odd sizes. 1280x720
            // gives 921,600 + 2 * 230,400 = 1,382,400 bytes, and 5x3 gives 15 + 2 * 6 = 27.
            int yuvSize = width * height + (uvSize << 1);
            // The buffer only grows, so a smaller frame reuses the larger buffer.
            if (mYUVData == null || mYUVData.length < yuvSize)
                mYUVData = new byte[yuvSize];

            // Convert ARGB to YUV
            LibNeuPlayer.jni_convertARGB2YUV(width, height, data, 3, mYUVData);
            mAVCEncoder.write(videoTime, mYUVData);
        } else {
            mAVCEncoder.write(videoTime, null);
        }

        // Read from codec
        while (true) {
            mVideoSample = mAVCEncoder.read(mVideoSample);
            // read is handed the previous sample to reuse and returns null when no output is
            // ready. Codec-config samples are skipped because the MediaFormat passed to addTrack
            // carries that data.
            if (mVideoSample == null)
                break;

            // Skip codec configure data
            if (mVideoSample.isCodecConfig)
                continue;

            // Add video track into muxer
            if (mVideoIndex == -1) {
                MediaFormat mftVideo = mAVCEncoder.getOutputFormat();
                // The track is added once, on the first non-config sample, when the encoder's
                // output format is known.
                mVideoIndex = mMediaMuxer.addTrack(mftVideo);
            }

            // Waiting the other send the format
            if (!mMuxerStarted) {
                // This blocks the render thread in 10 ms steps until the audio side has added its
                // track or the editor stops. No video sample is written in the meantime.
                while (!mIsStop && (mVideoIndex == -1 || mAudioIndex == -1))
                    Util.msleep(10);
            }
            if (mIsStop)
                break;

            // Muxer can be only started when both video and audio have configured the format
            if (!mMuxerStarted && mVideoIndex != -1 && mAudioIndex != -1) {
                // Only the video path starts the muxer, and only after both tracks are added,
                // because MediaMuxer accepts addTrack only before start(). The audio path just
                // waits for mMuxerStarted.
                mMediaMuxer.start();
                mMuxerStarted = true;
            }

            // Allocate mVideoBuffer if needed
            if (mVideoBuffer == null || mVideoBuffer.capacity() < mVideoSample.size)
                mVideoBuffer = ByteBuffer.allocate(Math.max(mVideoSample.size, 10 * 1024));

            // Write
            mVideoBuffer.clear();
            // The buffer holds at least 10 KB and is replaced with a larger one whenever a sample
            // does not fit.
            mVideoBuffer.put(mVideoSample.buffer, 0, mVideoSample.size);
            mVideoInfo.offset = 0;
            mVideoInfo.size = mVideoSample.size;
            mVideoInfo.flags = mVideoSample.flags;
            // This is the encoder's output time, which is fed from videoTime, so the track starts
            // near zero.
            mVideoInfo.presentationTimeUs = mVideoSample.timestamp;
            mMediaMuxer.writeSampleData(mVideoIndex, mVideoBuffer, mVideoInfo);
        }
    }

    /** Make GIF */
    private void onMakeGIFHandler(final long timestamp, final int width, final int height,
                                  final int channel, final int[] data) {
        if (mGIFContext == 0)
            return;

        // Compute video time
        if (mVideoOffset == -1)
            mVideoOffset = timestamp;
        long videoTime = timestamp - mVideoOffset;

        // Check gif frame index
        // A frameRate of 0 or less uses 25, matching the fallback frame delay of 4 in startAsync.
        if (videoTime >= mGIFFrameIndex * 1000000L / (mGIFConfig.frameRate > 0 ? mGIFConfig.frameRate : 25)) {
            // Frame N is taken by the first render at or after N / frameRate seconds of videoTime.
            // With frameRate 10 the marks are 0, 100000 and 200000 us, and rendered frames between
            // marks are dropped.
            mGIFFrameIndex++;

            // Scale
            if (mGIFConfig.width > 0 && mGIFConfig.height > 0) {
                // Allocated once from the configured size and reused for every frame.
                if (mScaledRGBAData == null)
                    mScaledRGBAData = new int[mGIFConfig.width * mGIFConfig.height];
                LibNeuPlayer.jni_scaleARGB(width, height, data, mGIFConfig.width,
                    mGIFConfig.height, mScaledRGBAData);
                LibNeuPlayer.gifAddFrame(mGIFContext, mScaledRGBAData);
            }
            else {
                LibNeuPlayer.gifAddFrame(mGIFContext, data);
            }
        }
    }

    /** Render audio handler */
    private void handleAudioRender(final long timestamp, final int sampleRate, final int channels,
                                   final byte[] data) {
        if (mIsStop)
            return;

        // Check whether editing has completed
        checkCompletion();

        // Check time range
        if (mFromTimestamp >= 0) {
            // Less than start time
            if (timestamp < mFromTimestamp)
                return;

            // Upper than stop time
            if (timestamp > mToTimestamp) {
                // Audio needs no end-of-stream write. Flagging it ended is enough for completion.
                mAudioEnded = true;
                return;
            }
        }

        // Record audio, GIF output records nothing
        if (mOutputFormat == FileFormat.MP4) {
            onRecordAudioHandler(timestamp, sampleRate, channels, data);
        }
    }

    /**
     * Write audio
     *
     * @param timestamp     - Current audio timestamp in micro-second (us)
     * @param sampleRate    - Audio sample rate
     * @param channels      - Audio channels
     * @param data          - Audio raw PCM data
     */
    private void onRecordAudioHandler(final long timestamp, final int sampleRate,
                                      final int channels, final byte[] data) {
        if (mAACEncoder == null)
            return;

        // Compute audio time
        if (mAudioOffset == -1)
            mAudioOffset = timestamp;
        long audioTime = timestamp - mAudioOffset;

        // Write to codec
        mAACEncoder.write(audioTime, data);

        // Read from codec
        while (true) {
            mAudioSample = mAACEncoder.read(mAudioSample);
            if (mAudioSample == null)
                break;

            // Skip codec configure data
            if (mAudioSample.isCodecConfig)
                continue;

            // Add audio track into muxer
            if (mAudioIndex == -1) {
                MediaFormat mftAudio = mAACEncoder.getOutputFormat();
                mAudioIndex = mMediaMuxer.addTrack(mftAudio);
            }

            // Wait for muxer start
            while (!mIsStop && !mMuxerStarted)
                Util.msleep(10);
            // The audio side waits above without starting the muxer. Audio is written only after
            // the video thread has encoded a sample and started the muxer.
            if (mIsStop)
                break;

            // Allocate mAudioBuffer if needed
            if (mAudioBuffer == null || mAudioBuffer.capacity() < mAudioSample.size)
                mAudioBuffer = ByteBuffer.allocate(Math.max(mAudioSample.size, 1024));

            // Write audio
            mAudioBuffer.clear();
            mAudioBuffer.put(mAudioSample.buffer, 0, mAudioSample.size);
            mAudioInfo.offset = 0;
            mAudioInfo.size = mAudioSample.size;
            mAudioInfo.flags = mAudioSample.flags;
            mAudioInfo.presentationTimeUs = mAudioSample.timestamp;
            mMediaMuxer.writeSampleData(mAudioIndex, mAudioBuffer, mAudioInfo);
        }
    }

    /** Post completion once both video and audio have ended */
    private void checkCompletion() {
        // Setting mIsStop here makes later render callbacks return early, so the completion
        // runnable is posted at most once per run.
        if (mVideoEnded && mAudioEnded && !mIsStop) {
            mIsStop = true;
            mHandler.post(new CompletionEventRunnable(this));
        }
    }
}
