/*
 * Static JSON helpers sharing one Gson instance. Each returns null instead of throwing when Gson
 * fails.
 */
package cn.ixleren.util;

import com.google.gson.Gson;

public class GsonUtils {
	private static final String TAG = GsonUtils.class.getSimpleName();
	public static Gson gson = new Gson();

	/**
	 * Any exception from Gson is swallowed, so a null return covers both bad JSON and a null
	 * parse.
	 */
	public static <T> T parserJson(Class<T> clazz, String json) {
		T t = null;
		try {
			// The shared gson field is public and mutable, so each call rebuilds it if it was set
			// to null.
			if (gson == null) {
				gson = new Gson();
			}
			t = gson.fromJson(json, clazz);
		} catch (Exception e) {
		}
		return t;
	}

	public static String toJson(Object obj) {
		String json = null;
		try {
			if (gson == null) {
				gson = new Gson();
			}
			json = gson.toJson(obj);
		} catch (Exception e) {
		}
		return json;
	}
}
