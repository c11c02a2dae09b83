/*
 * Shared store for the two base64 JPEG screenshots taken in circle mode. AlnoniaCodeless writes
 * the highlighted window image and the element crop, and the configuration dialog's bridge returns
 * them to the page.
 */
package com.alnonia.tracker;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class CodelessScreenshots {
    String elementImage;
    String viewImage;

    static final class ScreenshotHolder {
        /**
         * Created once, when ScreenshotHolder is first used.
         */
        static final CodelessScreenshots instance = new CodelessScreenshots();
    }

    /**
     * Compresses to JPEG at quality 100 and returns the bytes as base64. Returns null for a null
     * bitmap or on IOException; JPEG drops any transparency.
     */
    static String encodeToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                // Base64.DEFAULT inserts line breaks into the output.
                return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
