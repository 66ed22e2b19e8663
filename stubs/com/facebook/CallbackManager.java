/* Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the SDK calls. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/*
 * Hands the answer of Facebook's login screen to the registered callback. The screen itself is not played
 * here: a test or a person trying the SDK answers the started intent, with the account's "id" and "name".
 */
public class CallbackManager {
	public static final int LOGIN_REQUEST_CODE = 64206;

	private FacebookCallback<LoginResult> loginCallback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void setLoginCallback(FacebookCallback<LoginResult> callback) {
		loginCallback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
			AccessToken token = new AccessToken(data.getStringExtra("id"), data.getStringExtra("name"));
			AccessToken.setCurrentAccessToken(token);
			loginCallback.onSuccess(new LoginResult(token));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			loginCallback.onCancel();
		} else {
			loginCallback.onError(new FacebookException("login failed: " + resultCode));
		}
		return true;
	}
}
