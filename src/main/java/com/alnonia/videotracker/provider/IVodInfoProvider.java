package com.alnonia.videotracker.provider;

/** Read by an on-demand play whenever it reports; the position is in ms. */
public interface IVodInfoProvider extends ILiveInfoProvider {
    double getPosition();
}
