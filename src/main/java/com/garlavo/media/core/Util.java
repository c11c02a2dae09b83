package com.garlavo.media.core;

import java.util.ArrayList;

/**
 * Helpers for native event parameters. The String2* parsers give 0/false for empty or bad text.
 */
public class Util {

    /** The value of the first entry with the key, or "" if there is none. */
    public static String findKeyValue(ArrayList<DataType.KeyValue> params, String key) {
        if (params != null) {
            for (DataType.KeyValue kv : params) {
                if (kv.key != null && kv.key.equals(key)) {
                    return kv.value != null ? kv.value : "";
                }
            }
        }
        return "";
    }

    public static int String2int(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long String2long(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean String2bool(String s) {
        return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equals("1"));
    }

    public static byte[] fromHexString(String s) {
        int n = s.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static void msleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
