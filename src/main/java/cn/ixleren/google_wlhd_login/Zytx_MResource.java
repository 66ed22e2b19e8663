/*
 * Looks up a resource id by type and name in the app's own package; getIdentifier returns 0 when
 * nothing matches.
 */
package cn.ixleren.google_wlhd_login;

import android.content.Context;

/* 按名称获取资源id */
public class Zytx_MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
