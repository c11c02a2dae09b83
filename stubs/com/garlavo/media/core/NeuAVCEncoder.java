package com.garlavo.media.core;

import android.media.MediaFormat;

/**
 * STAND-IN for the AVC MediaCodec encoder (a device codec). start() fails, so NeuEditor.startAsync
 * returns false; nothing is ever encoded.
 */
public class NeuAVCEncoder {

    public void setConfig(DataType.AVCConfig config) { }

    public boolean start() { return false; }

    public void stop() { }

    public void write(long timestampUs, byte[] data) { }

    public DataType.MediaSample read(DataType.MediaSample reuse) { return null; }

    public MediaFormat getOutputFormat() { return null; }
}
