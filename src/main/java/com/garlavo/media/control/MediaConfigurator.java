package com.garlavo.media.control;

/** Player configuration handed to a control; no backend here reads any. */
public interface MediaConfigurator {
}
