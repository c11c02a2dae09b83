package com.alnonia.videotracker.entity;

import android.content.Context;

/** What is played: its id and names as the reports show them. */
public class VideoInfo {
    public final String VideoID;
    public String VideoOriginalName = "";
    public String VideoName = "";
    public String VideoUrl = "";
    public String VideoTVChannel = "";
    public String VideoWebChannel = "";

    public VideoInfo(String id, Context context) {
        VideoID = id;
    }
}
