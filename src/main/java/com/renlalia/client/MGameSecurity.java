package com.renlalia.client;

/** Keeps the mask key that the server hands out. */
public class MGameSecurity {
	private static String maskKey;

	public static void SetMaskKey(String key) {
		maskKey = key;
	}
}
