/*
 * Builds the reports of one video play: each public step makes its own extra pairs and passes them
 * to send. send adds the tracker's ids, the play id, the video's names, the provider's current fps
 * and bitrate and the static device values. It then lets the subclass add its values and hands
 * everything to AlnoniaWebDissector.sendHit as a "video" hit. mPrepareStart and mPlayStart time
 * the prepare and play spans, and mEnded stops send once endPlay has reported.
 */
package com.alnonia.videotracker.play;

import android.util.Pair;

import com.alnonia.tracker.AlnoniaWebDissector;
import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.ILiveInfoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One play of a video: preparing, state changes ("playing", "paused", "seeking", "stopped"),
 * visibility and end, each sent as a "video" hit. Calls after endPlay() are ignored.
 */
public abstract class Play {

    private final VideoTracker mTracker;
    private final VideoInfo mInfo;
    private final ILiveInfoProvider mProvider;
    /**
     * One random id per play object, shared by all of its hits so they can be grouped.
     */
    private final String mPlayId = UUID.randomUUID().toString();
    private final String mType;
    private long mPrepareStart;
    private long mPlayStart;
    private String mState = "";
    private boolean mEnded;

    Play(VideoTracker tracker, VideoInfo info, ILiveInfoProvider provider, String type) {
        mTracker = tracker;
        mInfo = info;
        mProvider = provider;
        mType = type;
    }

    public void beginPreparing() {
        mPrepareStart = System.currentTimeMillis();
        send("prepare", null);
    }

    void endPreparing(boolean success, MetaInfo meta) {
        List<Pair<String, String>> extra = new ArrayList<>();
        extra.add(Pair.create("success", String.valueOf(success)));
        // Elapsed prepare time, e.g. begun at 1000 and ended at 1450 gives "450"; 0 without
        // beginPreparing, and after the reset below a second endPreparing without a new begin also
        // reports 0.
        extra.add(Pair.create("preptime", String.valueOf(mPrepareStart > 0 ? System.currentTimeMillis() - mPrepareStart : 0)));
        extra.add(Pair.create("bitratechangeable", String.valueOf(meta != null && meta.isBitrateChangeable())));
        extra.add(Pair.create("metafps", String.valueOf(meta != null ? meta.getFramesPerSecond() : 0)));
        mPrepareStart = 0;
        // Set only at the first prepared, so preparing again does not restart the playtime
        // measured by endPlay.
        if (mPlayStart == 0) mPlayStart = System.currentTimeMillis();
        send("prepared", extra);
    }

    public void onStateChanged(String state) {
        // A repeated state is sent once, e.g. "playing" then "playing" gives one hit; null is
        // ignored and leaves mState as it was.
        if (state == null || state.equals(mState)) return;
        mState = state;
        List<Pair<String, String>> extra = new ArrayList<>();
        extra.add(Pair.create("state", state));
        send("state", extra);
    }

    public void setVisibility(boolean visible) {
        List<Pair<String, String>> extra = new ArrayList<>();
        extra.add(Pair.create("visible", String.valueOf(visible)));
        send("visibility", extra);
    }

    public void endPlay() {
        List<Pair<String, String>> extra = new ArrayList<>();
        extra.add(Pair.create("playtime", String.valueOf(mPlayStart > 0 ? System.currentTimeMillis() - mPlayStart : 0)));
        send("end", extra);
        // Set after sending, so the end hit itself still goes out and every later call is ignored.
        mEnded = true;
    }

    /** Extra values of the subclass, read at each report. */
    void addValues(List<Pair<String, String>> params) {
    }

    private void send(String event, List<Pair<String, String>> extra) {
        if (mEnded) return;
        List<Pair<String, String>> p = new ArrayList<>();
        p.add(Pair.create("gvdid", mTracker.getGvdId()));
        p.add(Pair.create("gsdid", mTracker.getGsdId()));
        p.add(Pair.create("playid", mPlayId));
        p.add(Pair.create("vtype", mType));
        p.add(Pair.create("event", event));
        p.add(Pair.create("vid", mInfo.VideoID));
        p.add(Pair.create("vname", mInfo.VideoName));
        p.add(Pair.create("vorig", mInfo.VideoOriginalName));
        p.add(Pair.create("vurl", mInfo.VideoUrl));
        p.add(Pair.create("vtvch", mInfo.VideoTVChannel));
        p.add(Pair.create("vwebch", mInfo.VideoWebChannel));
        p.add(Pair.create("fps", String.valueOf(mProvider.getFramesPerSecond())));
        p.add(Pair.create("bitrate", String.valueOf(mProvider.getBitrate())));
        p.add(Pair.create("mfrs", VideoTracker.getMfrs()));
        p.add(Pair.create("device", VideoTracker.getDevice()));
        p.add(Pair.create("chip", VideoTracker.getChip()));
        // Subclass values come before the step's own extras.
        addValues(p);
        if (extra != null) p.addAll(extra);
        AlnoniaWebDissector.getInstance().sendHit("video", p);
    }
}
