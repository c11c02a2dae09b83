package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.control.VideoView;

/**
 * The app's video view: a black VideoView that binds the CommonVideoController inside it.
 */
public class CommonVideoView extends VideoView {

    public CommonVideoView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }
}
