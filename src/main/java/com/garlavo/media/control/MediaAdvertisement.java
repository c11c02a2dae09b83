package com.garlavo.media.control;

/** An advertisement played before the media; no backend here plays one. */
public interface MediaAdvertisement {
}
