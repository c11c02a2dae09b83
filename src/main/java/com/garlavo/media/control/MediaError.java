package com.garlavo.media.control;

/** The last playback error: category and code as the player reported them. */
public class MediaError {
    public final int category;
    public final int code;
    public final String message;

    public MediaError(int category, int code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return message + " (" + category + "/" + code + ")";
    }
}
