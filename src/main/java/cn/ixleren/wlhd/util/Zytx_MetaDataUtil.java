/*
 * Reads one meta-data value from the manifest's application entry and returns it as a string.
 */
package cn.ixleren.wlhd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/* 读取 AndroidManifest 中 application 的 meta-data */
public class Zytx_MetaDataUtil {
	public static String getMetaDataValue(String name, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing value, a missing meta-data bundle or an unknown package all give an empty
			// string; a non-string value goes through String.valueOf, so an integer 5 comes back
			// as "5".
			if (info.metaData != null && info.metaData.get(name) != null) {
				return String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("zytx", "Zytx_MetaDataUtil|getMetaDataValue|" + e);
		}
		return "";
	}
}
