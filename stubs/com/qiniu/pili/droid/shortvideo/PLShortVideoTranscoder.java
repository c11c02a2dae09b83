// Stand-in for Qiniu's native short-video transcoder (com.qiniu.pili.droid.shortvideo), a device
// codec that no registry serves. It does not re-encode: transcode() copies the source file to the
// target path on a worker thread, reporting progress (0..1) and then success or a failure code
// (see PLVideoSaveListener) on the main thread. Size, bitrate and reverse are only logged.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {
    private final String mSrc;
    private final String mDst;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        mSrc = src;
        mDst = dst;
    }

    public boolean transcode(int width, int height, int bitrate, boolean reverse, final PLVideoSaveListener listener) {
        Log.d("PLShortVideoTranscoder", mSrc + " -> " + mDst + " " + width + "x" + height + " @" + bitrate + (reverse ? " reversed" : ""));
        final File src = new File(mSrc == null ? "" : mSrc);
        if (!src.isFile() || src.length() == 0) {
            fail(listener, 13);
            return false;
        }
        if (mDst == null || src.getAbsoluteFile().equals(new File(mDst).getAbsoluteFile())) {
            fail(listener, 14);
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long total = src.length(), done = 0;
                byte[] buf = new byte[64 * 1024];
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(mDst)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Progress is posted once per read of up to 64 KiB; for example, a 160 KiB
                        // source reports 0.4, 0.8 and then 1.0 before success.
                        final float p = (float) done / total;
                        mMain.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdate(p);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.w("PLShortVideoTranscoder", "copy failed", e);
                    new File(mDst).delete();
                    fail(listener, 15);
                    return;
                }
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSaveVideoSuccess(mDst);
                    }
                });
            }
        }, "PLShortVideoTranscoder").start();
        return true;
    }

    private void fail(final PLVideoSaveListener listener, final int code) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onSaveVideoFailed(code);
            }
        });
    }
}
