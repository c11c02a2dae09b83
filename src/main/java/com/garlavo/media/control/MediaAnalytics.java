package com.garlavo.media.control;

/** A sink for playback analytics; the app reports through com.alnonia.videotracker instead. */
public interface MediaAnalytics {
}
