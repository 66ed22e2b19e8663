/* Stand-in for the in-app billing helper of the Play Store (Google sample code, served by no registry): only what the SDK calls. */
package com.example.android.util;

public class IabResult {
	private final boolean success;
	private final String message;

	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
