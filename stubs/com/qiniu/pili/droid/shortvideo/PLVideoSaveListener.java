// Stand-in for Qiniu PLDroidShortVideo's save listener (com.qiniu.pili.droid.shortvideo), which no
// registry serves. Error codes used by the stand-in transcoder: 13 no video in the source (missing
// or empty file), 14 source and target are the same path, 15 the target can't be written.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String path);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
