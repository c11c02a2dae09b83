/*
 * An on-demand play that tags reports with vtype "vod" and adds the provider's current position to
 * every hit.
 */
package com.alnonia.videotracker.play;

import android.util.Pair;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.provider.IVodInfoProvider;

import java.util.List;

/** A play of an on-demand video; each report carries the position. */
public class VodPlay extends Play {

    private final IVodInfoProvider mProvider;

    public VodPlay(VideoTracker tracker, VideoInfo info, IVodInfoProvider provider) {
        super(tracker, info, provider, "vod");
        mProvider = provider;
    }

    public void endPerparing(boolean success, VodMetaInfo meta) {
        endPreparing(success, meta);
    }

    @Override
    void addValues(List<Pair<String, String>> params) {
        // The position is cut to whole ms, e.g. 12345.9 gives "12345"; mProvider keeps the
        // on-demand type because the base class holds only the live interface.
        params.add(Pair.create("pos", String.valueOf((long) mProvider.getPosition())));
    }
}
