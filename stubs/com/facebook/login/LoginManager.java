/* Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the SDK calls. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	/** The intent of Facebook's login screen, started for result by logInWithReadPermissions. */
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.setLoginCallback(callback);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
	}
}
