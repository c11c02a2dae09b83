package com.garlavo.media.control;

/** Closed captions are not drawn: no backend here delivers caption text. */
public class VideoClosedCaptionDrawer {

    /** Caption look (size, colours) of a drawer. */
    public interface CCConfigurator {
    }
}
