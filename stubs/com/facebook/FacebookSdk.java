/* Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the SDK calls. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static void sdkInitialize(Context context) {
	}
}
