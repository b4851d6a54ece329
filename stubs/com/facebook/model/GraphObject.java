/*
 * Stand-in for the Facebook SDK 3 Graph object: an empty JSON object.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {

	public JSONObject getInnerJSONObject() {
		// A new empty object on each call, so anything put into it is not kept.
		return new JSONObject();
	}
}
