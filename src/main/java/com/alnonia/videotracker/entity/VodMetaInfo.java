package com.alnonia.videotracker.entity;

/** Meta info of an on-demand video. */
public class VodMetaInfo extends MetaInfo {
}
