/*
 * Holds the two stream facts an app hands to endPerparing, whether the bitrate can change and the
 * frame rate; unset, they stay false and 0 and are reported that way.
 */
package com.alnonia.videotracker.entity;

/** Stream facts known once preparing ends. */
public abstract class MetaInfo {
    private boolean mBitrateChangeable;
    private double mFramesPerSecond;

    public void setIsBitrateChangeable(boolean changeable) {
        mBitrateChangeable = changeable;
    }

    public boolean isBitrateChangeable() {
        return mBitrateChangeable;
    }

    public void setFramesPerSecond(double fps) {
        mFramesPerSecond = fps;
    }

    public double getFramesPerSecond() {
        return mFramesPerSecond;
    }
}
