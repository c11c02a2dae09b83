package com.welravio.app.shitai.common;

import java.util.Map;

/**
 * Looks values up in nested maps by dotted keys such as "params.title". A key that is itself
 * present (config ids like "feed.pre.api.url" hold dots) is found first.
 */
public class MapingUtil {

	@SuppressWarnings("unchecked")
	public static Object getMappingObject(Map<String, Object> map, String key) {
		if (map == null || key == null)
			return null;
		if (map.containsKey(key))
			return map.get(key);
		for (int dot = key.indexOf('.'); dot > 0; dot = key.indexOf('.', dot + 1)) {
			Object child = map.get(key.substring(0, dot));
			if (child instanceof Map) {
				Object v = getMappingObject((Map<String, Object>) child, key.substring(dot + 1));
				if (v != null)
					return v;
			}
		}
		return null;
	}

	public static String getMappingValue(Map<String, Object> map, String key) {
		Object v = getMappingObject(map, key);
		return v == null ? null : v.toString();
	}
}
