package com.garlavo.media.control;

/** A CDN connection of a multi-CDN session; no backend here opens one. */
public interface MediaConnection {
}
