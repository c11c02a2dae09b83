package com.welravio.app.shitai.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App version, sizes, MD5 and small text and file helpers.
 */
public class Util {

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getAppVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	public static String getAppVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String stringToMD5(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The external cache folder, or the internal one when there is no external storage. */
	public static File getAppCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		dir.mkdirs();
		return dir;
	}

	public static long getDirSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File f : children)
				size += getDirSize(f);
		return size;
	}

	/** e.g. 512B, 3.4K, 12.0M, 1.2G. */
	public static String getSizeString(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format("%.1fK", size / 1024f);
		if (size < 1024L * 1024 * 1024)
			return String.format("%.1fM", size / 1024f / 1024f);
		return String.format("%.1fG", size / 1024f / 1024f / 1024f);
	}

	/** Plain text as HTML, one paragraph per line. */
	public static String getHtmlContent(String text) {
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\r?\n")) {
			if (line.trim().length() > 0)
				sb.append("<p>").append(line).append("</p>");
		}
		return sb.toString();
	}

	/** The file's bytes in Base64, or null when it cannot be read. */
	public static String imgToBase64(String path) {
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			return null;
		}
	}
}
