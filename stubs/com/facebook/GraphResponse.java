/* Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the SDK calls. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject jsonObject;

	GraphResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}
}
