package com.alnonia.videotracker.provider;

/** Read by a live play whenever it reports. */
public interface ILiveInfoProvider {
    double getFramesPerSecond();

    double getBitrate();
}
