/*
 * A static map shared by every caller: adding under an existing name replaces the value, and an
 * unknown name gives null.
 */
package com.renlalia.utils;

import java.util.HashMap;
import java.util.Map;

/** Objects kept by name between screens. */
public class CacheMgr {
	private static final Map<String, Object> cache = new HashMap<String, Object>();

	public static void addCache(String key, Object value) {
		cache.put(key, value);
	}

	public static Object getCache(String key) {
		return cache.get(key);
	}
}
