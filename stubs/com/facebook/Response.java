/*
 * Stand-in for the Facebook SDK 3 Graph response: an error with an empty object.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	/**
	 * Always a new empty object, even with an error, where the SDK gives null.
	 */
	public GraphObject getGraphObject() {
		return new GraphObject();
	}

	public FacebookRequestError getError() {
		return error;
	}
}
