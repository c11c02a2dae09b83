/*
 * Keeps one tracker for each pair of profile ids and hands out play objects that report through
 * AlnoniaWebDissector. getInstance also starts the web tracker with the application, so plays made
 * from any tracker it returned can send hits. The maker, device and chip values are static, shared
 * by every tracker and read again at each report, so setting them later changes only later hits.
 */
package com.alnonia.videotracker;

import android.app.Application;
import android.content.Context;

import com.alnonia.tracker.AlnoniaWebDissector;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.play.LivePlay;
import com.alnonia.videotracker.play.VodPlay;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Video play tracking for one pair of profile ids. Each play reports its steps as "video" hits
 * through the tracker's hit sender (AlnoniaWebDissector).
 */
public class VideoTracker {

    /**
     * Keyed by "gvdId|gsdId", e.g. ids "a" and "b" give "a|b"; asking again with the same pair
     * returns the same tracker.
     */
    private static final Map<String, VideoTracker> sTrackers = new HashMap<>();
    /**
     * Empty until set, and sent as empty values.
     */
    private static String sMfrs = "";
    private static String sDevice = "";
    private static String sChip = "";

    private final String mGvdId;
    private final String mGsdId;

    private VideoTracker(String gvdId, String gsdId) {
        mGvdId = gvdId;
        mGsdId = gsdId;
    }

    public static synchronized VideoTracker getInstance(String gvdId, String gsdId, Context context) {
        // The cast needs the application context to be an Application; repeated calls leave the
        // web tracker as first set up.
        AlnoniaWebDissector.getInstance().setApplication((Application) context.getApplicationContext());
        String key = gvdId + "|" + gsdId;
        VideoTracker tracker = sTrackers.get(key);
        if (tracker == null) {
            tracker = new VideoTracker(gvdId, gsdId);
            sTrackers.put(key, tracker);
        }
        return tracker;
    }

    /** The device maker, type and chip sent with every hit. */
    public static void setMfrs(String mfrs) {
        sMfrs = mfrs;
    }

    public static void setDevice(String device) {
        sDevice = device;
    }

    public static void setChip(String chip) {
        sChip = chip;
    }

    public static String getMfrs() {
        return sMfrs;
    }

    public static String getDevice() {
        return sDevice;
    }

    public static String getChip() {
        return sChip;
    }

    public String getGvdId() {
        return mGvdId;
    }

    public String getGsdId() {
        return mGsdId;
    }

    public VodPlay newVodPlay(VideoInfo info, IVodInfoProvider provider) {
        return new VodPlay(this, info, provider);
    }

    public LivePlay newLivePlay(VideoInfo info, ILiveInfoProvider provider) {
        return new LivePlay(this, info, provider);
    }
}
