package com.garlavo.media.control;

/** Bytes loaded from one CDN host; no backend here reports any. */
public class MultiCDNBytes {
}
