/* Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the SDK calls. */
package com.facebook.appevents;

import android.content.Context;

/* Analytics: does nothing here. */
public class AppEventsLogger {
	public static void activateApp(Context context) {
	}

	public static void activateApp(Context context, String applicationId) {
	}

	public static void deactivateApp(Context context) {
	}
}
