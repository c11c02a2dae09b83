package com.welravio.app.shitai.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text, as share links carry titles and the server sends some bodies.
 */
public class Base64Coder {

	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeString(String s) {
		return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
