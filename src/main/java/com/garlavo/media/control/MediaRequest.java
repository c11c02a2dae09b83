package com.garlavo.media.control;

/**
 * What to play: a URI and the data source type (0 = let the player decide).
 */
public class MediaRequest {

    public static final int DATA_SOURCE_AUTO = 0;

    private final String mUri;
    private final int mDataSource;

    public MediaRequest(String uri) {
        this(uri, DATA_SOURCE_AUTO);
    }

    public MediaRequest(String uri, int dataSource) {
        mUri = uri;
        mDataSource = dataSource;
    }

    public String getUri() {
        return mUri;
    }

    public int getDataSource() {
        return mDataSource;
    }

    @Override
    public String toString() {
        return mUri;
    }
}
