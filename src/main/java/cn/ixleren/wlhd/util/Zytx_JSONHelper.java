/*
 * Wraps GsonUtils to turn JSON into objects and back, and turns a null parse result into a
 * JSONException that carries the JSON text.
 */
package cn.ixleren.wlhd.util;

import cn.ixleren.util.GsonUtils;

import org.json.JSONException;

/* json 与对象互转 */
public class Zytx_JSONHelper {
	public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
		T t = GsonUtils.parserJson(clazz, json);
		if (t == null) {
			throw new JSONException("json parse error: " + json);
		}
		return t;
	}

	public static String toJSON(Object obj) {
		return GsonUtils.toJson(obj);
	}
}
