/*
 * A live-stream play that tags each report with vtype "live" and reads fps and bitrate from its
 * provider; endPerparing only narrows endPreparing to live meta info.
 */
package com.alnonia.videotracker.play;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.ILiveInfoProvider;

/** A play of a live stream. */
public class LivePlay extends Play {

    public LivePlay(VideoTracker tracker, VideoInfo info, ILiveInfoProvider provider) {
        super(tracker, info, provider, "live");
    }

    public void endPerparing(boolean success, LiveMetaInfo meta) {
        endPreparing(success, meta);
    }
}
