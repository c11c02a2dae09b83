/*
 * Runs a MediaCodec video decoder in a polling style: configuration bytes are stored first,
 * start() builds the codec, write() queues compressed frames, read() polls for decoded output, and
 * render() hands each output index back. Input timestamps are shifted so the first written frame
 * is zero, and read() adds that base back onto the output timestamps. writeEnd() queues
 * end-of-stream. After it, read() counts polls and reports the end itself if the codec never emits
 * the EOS flag. stop() resets the counters but keeps the stored configuration bytes, so start()
 * can be called again with the same setup.
 */
package com.garlavo.media.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NeuVideoDecoder {
    public static final String  TAG             = "NeuVideoDecoder";
    /**
     * After writeEnd(), this is the number of read() calls allowed without an EOS flag before
     * isEnd() turns true. Each call waits at most 1000 us in dequeueOutputBuffer.
     */
    public static final int     RETRY_COUNT     = 100;
    private MediaCodec          mCodec          = null;
    private MediaFormat         mMediaFormat    = null;
    private MediaCodec.BufferInfo mBufferInfo   = new MediaCodec.BufferInfo();

    /**
     * A value of -1 means no frame has been written yet; the codec only sees timestamps relative
     * to this base.
     */
    private long                mBaseTimestamp  = -1;   // First timestamp in us
    private long                mTimestamp      = 0;    // Current timestamp for the read frame.In us
    private long                mWriteCount     = 0;
    private long                mReadCount      = 0;
    private boolean             mIsWriteEnd     = false;
    private boolean             mIsEnd          = false;
    private int                 mRetryCount     = 0;

    private byte[]              mVPS            = null;
    private byte[]              mCSD0           = null;
    private byte[]              mCSD1           = null;

    /** Set VPS */
    public void setVPS(byte[] data, int offset, int size) {
        // The bytes are copied, so the caller may reuse its array afterwards; passing null clears
        // the stored value.
        if (data != null) {
            mVPS = new byte[size];
            System.arraycopy(data, offset, mVPS, 0, size);
        }
        else {
            mVPS = null;
        }
    }

    /** Set CSD0 */
    public void setCSD0(byte[] data, int offset, int size) {
        if (data != null) {
            mCSD0 = new byte[size];
            System.arraycopy(data, offset, mCSD0, 0, size);
        }
        else {
            mCSD0 = null;
        }
    }

    /** Set CSD1 */
    public void setCSD1(byte[] data, int offset, int size) {
        if (data != null) {
            mCSD1 = new byte[size];
            System.arraycopy(data, offset, mCSD1, 0, size);
        }
        else {
            mCSD1 = null;
        }
    }

    /** Start decoder */
    public boolean start(String mime, int width, int height, Surface surface) {
        // Counters are cleared here as well as in stop(), so a first start() after construction or
        // a restart begins from a clean state.
        mBaseTimestamp = -1;
        mTimestamp = 0;
        mWriteCount = 0;
        mReadCount = 0;
        mIsWriteEnd = false;
        mIsEnd = false;
        mRetryCount = 0;

        // Create codec
        try {
            mCodec = MediaCodec.createDecoderByType(mime);

            // Set CSD
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mime, width, height);
            // Without a VPS, csd-0 and csd-1 are set independently from whichever is present. With
            // a VPS, both CSD0 and CSD1 must be non-null. Otherwise the null access lands in the
            // catch below and start() returns false.
            if (mVPS == null) {
                if (mCSD0 != null) {
                    mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mCSD0));
                }
                if (mCSD1 != null) {
                    mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(mCSD1));
                }
            } else {
                // VPS, CSD0 and CSD1 are packed together into csd-0
                byte[] csd01 = new byte[mVPS.length + mCSD0.length + mCSD1.length];
                int offset = 0;
                System.arraycopy(mVPS, 0, csd01, offset, mVPS.length);
                offset += mVPS.length;
                System.arraycopy(mCSD0, 0, csd01, offset, mCSD0.length);
                offset += mCSD0.length;
                System.arraycopy(mCSD1, 0, csd01, offset, mCSD1.length);
                mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd01));
            }
            // When surface is non-null, decoded frames are drawn to it when render() releases them
            // with true.
            mCodec.configure(mediaFormat, surface, null, 0);
            mCodec.start();
        } catch (Exception e) {
            // A codec that was created but failed to configure or start is released here, so
            // mCodec is null and start() reports failure.
            e.printStackTrace();
            if (mCodec != null) {
                try {
                    mCodec.release();
                } catch (Exception ignored) {
                }
            }
            mCodec = null;
        }

        return mCodec != null;
    }

    /** Stop decoder */
    public void stop() {
        // Release
        if (mCodec != null) {
            // Each call is wrapped on its own, so a failing stop() still lets release() run.
            try {
                mCodec.stop();
            } catch (Exception ignored) {
            }
            try {
                mCodec.release();
            } catch (Exception ignored) {
            }
            mCodec = null;
        }

        // Clear
        mBaseTimestamp = -1;
        mTimestamp = 0;
        mWriteCount = 0;
        mReadCount = 0;
        mIsWriteEnd = false;
        mIsEnd = false;

        Log.d(TAG, "stop");
    }

    /** Dequeue input buffer for delay time.Return input buffer index */
    protected int dequeueInputBuffer() {
        int result = -1;
        try {
            // Waits up to 1000 us. On timeout or exception the result is negative, and write()
            // treats that as failure without queuing anything.
            result = mCodec.dequeueInputBuffer(1000);
        } catch (Exception ignored) {
        }
        return result;
    }

    /** Write buffer to codec.Return input buffer index.index value < 0 means error */
    public int write(final long timestamp, final byte[] data, int length) {
        if (mCodec == null)
            return -1;

        // Get input buffer.
        int index = dequeueInputBuffer();
        if (index < 0)
            return -1;

        // Fill data
        if (data != null && length > 0) {
            try {
                // If length exceeds the buffer capacity, put throws. The catch then queues a
                // zero-length buffer so the dequeued slot goes back to the codec.
                ByteBuffer buffer = mCodec.getInputBuffers()[index];
                buffer.clear();
                buffer.put(data, 0, length);

                // Set first buffer timestamp as base
                if (mBaseTimestamp == -1)
                    mBaseTimestamp = timestamp;

                // Queue buffer
                mCodec.queueInputBuffer(index, 0, length, timestamp - mBaseTimestamp, 0);
            } catch (Exception ignored) {
                try {
                    mCodec.queueInputBuffer(index, 0, 0, 0, 0);
                } catch (Exception ignoredAgain) {
                }
                return -1;
            }

            // Statistic
            mWriteCount++;
        }

        // Queue empty buffer to set EOS flag
        else {
            // Null data or a non-positive length queues end-of-stream and does not count as a
            // frame. Only writeEnd() also sets mIsWriteEnd, which the retry limit in read()
            // depends on.
            mCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        return index;
    }

    /** Write end of stream */
    public int writeEnd() {
        // End-of-stream is refused until at least one frame has been written, and it is sent only
        // once. The retry count restarts here so the limit in read() counts from this point.
        if (mWriteCount <= 0)
            return -1;

        if (mIsWriteEnd)
            return -1;
        int index = write(-1, null, 0);
        if (index >= 0) {
            mIsWriteEnd = true;
            mRetryCount = 0;
        }
        return index;
    }

    /** Is end of stream */
    public boolean isEnd() {
        return mIsEnd;
    }

    /** Get video size after decode completed */
    public int getVideoWidth() {
        int width = 0;
        if (mMediaFormat == null)
            return 0;

        // Prefer crop rectangle when available
        if (mMediaFormat.containsKey("crop-right") && mMediaFormat.containsKey("crop-left")) {
            // Crop bounds are inclusive: crop-left 0 and crop-right 1919 give a width of 1920.
            // This returns 0 until read() has cached an output format.
            width = mMediaFormat.getInteger("crop-right") - mMediaFormat.getInteger("crop-left") + 1;
        } else if (mMediaFormat.containsKey("width")) {
            width = mMediaFormat.getInteger("width");
        }
        return width;
    }

    /** Get video size after decode completed */
    public int getVideoHeight() {
        int height = 0;
        if (mMediaFormat == null)
            return 0;

        // Prefer crop rectangle when available
        if (mMediaFormat.containsKey("crop-bottom") && mMediaFormat.containsKey("crop-top")) {
            // Same inclusive rule as width: crop-top 0 and crop-bottom 1079 give 1080.
            height = mMediaFormat.getInteger("crop-bottom") - mMediaFormat.getInteger("crop-top") + 1;
        } else if (mMediaFormat.containsKey("height")) {
            height = mMediaFormat.getInteger("height");
        }
        return height;
    }

    /** Read one frame data from decoder.If have no data, return -1 */
    public int read() {
        if (mCodec == null)
            return -1;

        // Not append buffer
        if (mWriteCount <= 0)
            return -1;

        // Read
        int outputIndex = -1;
        try {
            outputIndex = mCodec.dequeueOutputBuffer(mBufferInfo, 1000);

            // Is EOS frame
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mIsEnd = true;
            }

            // Check video end
            if (mIsWriteEnd) {
                // Every poll after writeEnd() counts, whether or not it yields a frame.
                mRetryCount++;
            }

            // Some codec could not finish.It may reach a maximum limit
            if (mIsWriteEnd && !mIsEnd && mRetryCount > RETRY_COUNT) {
                Log.d(TAG, String.format("Retry count > %d, set EOS flag.", RETRY_COUNT));
                mIsEnd = true;
            }
        } catch (Exception ignored) {
        }

        // Video format
        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            try {
                // A format change returns a negative index, so this call caches the format and
                // still returns -1. The caller must keep polling to get frames.
                mMediaFormat = mCodec.getOutputFormat();
            } catch (Exception e) {
                mMediaFormat = null;
                e.printStackTrace();
            }
        }

        // Check index
        if (outputIndex < 0)
            return -1;

        // Get timestamp
        mTimestamp = mBufferInfo.presentationTimeUs + mBaseTimestamp;

        // Statistic
        mReadCount++;

        // The base is added back onto mTimestamp, so output at 40,000 reports 5,040,000 in the
        // earlier example. The returned index has to be handed to render() so the codec gets the
        // buffer back.
        return outputIndex;
    }

    /** Get last frame timestamp */
    public long getTimestamp() {
        return mTimestamp;
    }

    /** Release the output buffer at readIndex, passing fast as the render flag */
    public void render(int readIndex, boolean fast) {
        if (mCodec == null)
            return;

        // Render
        if (readIndex >= 0) {
            try {
                // With fast true the frame goes to the surface given to start(); with false the
                // buffer is dropped without display.
                mCodec.releaseOutputBuffer(readIndex, fast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
