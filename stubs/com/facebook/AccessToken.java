/* Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the SDK calls. */
package com.facebook;

/* The signed-in account: its id, and here its name too, which the Graph stand-in answers with. */
public class AccessToken {
	private static AccessToken currentAccessToken;

	private final String userId;
	private final String userName;

	public AccessToken(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	String getUserName() {
		return userName;
	}
}
