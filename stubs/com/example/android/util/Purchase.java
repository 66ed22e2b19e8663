/* Stand-in for the in-app billing helper of the Play Store (Google sample code, served by no registry): only what the SDK calls. */
package com.example.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/* A purchase as the store answers it: its JSON (productId, developerPayload) and signature. */
public class Purchase {
	private final String originalJson;
	private final String developerPayload;

	Purchase(String originalJson) throws JSONException {
		this.originalJson = originalJson;
		this.developerPayload = new JSONObject(originalJson).optString("developerPayload");
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
