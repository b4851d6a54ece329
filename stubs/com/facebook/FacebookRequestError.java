/*
 * Stand-in for the Facebook SDK 3 request error.
 */
package com.facebook;

public class FacebookRequestError {

	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
