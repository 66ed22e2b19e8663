/*
 * Stand-in for Google Play services' GoogleApiClient (not served by any registry): only what the SDK calls.
 * The account signed in on the device is stand-in state: only setDeviceAccount, called by a test or a
 * person trying the SDK (as a user picking an account would), signs one in.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

import java.util.UUID;

public class GoogleApiClient {
	private static Person deviceAccount;

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private Person account;
	private boolean connecting;
	private final String sessionId = UUID.randomUUID().toString();

	public interface ConnectionCallbacks {
		void onConnected(Bundle bundle);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static void setDeviceAccount(Person person) {
		deviceAccount = person;
	}

	private GoogleApiClient(Builder builder) {
		callbacks = builder.callbacks;
		failedListener = builder.failedListener;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				account = deviceAccount;
				if (account != null) {
					callbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	public void disconnect() {
		account = null;
	}

	public boolean isConnected() {
		return account != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void clearDefaultAccountAndReconnect() {
		deviceAccount = null;
		disconnect();
		connect();
	}

	public String getSessionId() {
		return sessionId;
	}

	/** The account this client is connected with, or null. */
	public Person getConnectedAccount() {
		return account;
	}

	public static class Builder {
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
