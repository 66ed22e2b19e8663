/*
 * Joins map entries as key=value pairs separated by &, in the map's iteration order and without
 * URL-encoding; an empty map gives an empty string.
 */
package cn.ixleren.wlhd.util;

import java.util.Map;

/* 参数 map 拼成 key=value&key=value */
public class zytx_UrlHelper {
	public String MapToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}
}
