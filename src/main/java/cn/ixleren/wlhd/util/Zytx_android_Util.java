/*
 * Static helpers that read device facts, namely the IMEI, total memory and cpu0's top frequency,
 * and that encode strings as plain Base64 or as a variant with + / = replaced and line breaks
 * removed.
 */
package cn.ixleren.wlhd.util;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/* 手机信息与编码工具 */
public class Zytx_android_Util {
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission, and on recent Android versions it throws
		// for ordinary apps.
		return tm.getDeviceId();
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	// null 按空字串处理
	public static String getBASE64(String content) {
		if (content == null) {
			content = "";
		}
		// Base64.DEFAULT wraps lines at 76 characters and ends with a newline, which getKysdBase64
		// then strips.
		return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
	}

	// Base64 后替换 + / = 并去掉换行
	public static String getKysdBase64(String content) {
		// For example, output "ab+/cd==" becomes "ab*-cd.."; replaceAll removes the line breaks
		// that DEFAULT adds, and null input encodes as an empty string.
		return getBASE64(content).replace('+', '*').replace('/', '-').replace('=', '.').replaceAll("\r|\n", "").trim();
	}

	public static long getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem is given in bytes.
		return info.totalMem;
	}

	public static String getMaxCpuFreq() {
		try (BufferedReader reader = new BufferedReader(new FileReader(
				"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
			String line = reader.readLine();
			// The sysfs file holds one line in kHz; a missing file or an empty file both give an
			// empty string.
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			return "";
		}
	}
}
