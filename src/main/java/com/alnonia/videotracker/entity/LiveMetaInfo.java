package com.alnonia.videotracker.entity;

/** Meta info of a live stream. */
public class LiveMetaInfo extends MetaInfo {
}
