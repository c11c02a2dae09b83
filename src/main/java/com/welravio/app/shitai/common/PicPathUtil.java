/*
 * Resolves a picked picture's Uri to a file path: a file Uri gives its own path, any other is
 * queried for the media DATA column, and null comes back when nothing is found.
 */
package com.welravio.app.shitai.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picture picked from the gallery.
 */
public class PicPathUtil {

	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
