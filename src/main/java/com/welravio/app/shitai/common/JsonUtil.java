/*
 * jsonToMap and jsonToList walk the tree depth first through toValue, which sends nested objects
 * and arrays back to them and turns leaves into text. A number 3 becomes "3" and true becomes
 * "true".
 */
package com.welravio.app.shitai.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns org.json trees into plain collections: objects become HashMaps, arrays ArrayLists and
 * every other value its text (JSON null becomes null).
 */
public class JsonUtil {

	/**
	 * Keeps element order; JSON null elements become null entries.
	 */
	public static ArrayList<?> jsonToList(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++)
			list.add(toValue(array.get(i)));
		return list;
	}

	/**
	 * Key order is lost in the HashMap, and a key whose JSON value is null maps to null, so get
	 * alone cannot tell it from a missing key.
	 */
	public static Map<String, Object> jsonToMap(JSONObject obj) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> it = obj.keys(); it.hasNext();) {
			String key = it.next();
			map.put(key, toValue(obj.get(key)));
		}
		return map;
	}

	private static Object toValue(Object v) throws JSONException {
		if (v instanceof JSONObject)
			return jsonToMap((JSONObject) v);
		if (v instanceof JSONArray)
			return jsonToList((JSONArray) v);
		// JSON null is matched by identity with JSONObject.NULL, the sentinel org.json uses for
		// it.
		return v == JSONObject.NULL ? null : v.toString();
	}
}
