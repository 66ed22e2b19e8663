/* Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the SDK calls. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	private final AccessToken accessToken;

	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
