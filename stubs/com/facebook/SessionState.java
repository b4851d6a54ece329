/*
 * Stand-in for the Facebook SDK 3 session states the app tells apart.
 */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has CREATED_TOKEN_LOADED, OPENING and OPENED_TOKEN_UPDATED.
	 */
	CREATED, OPENED, CLOSED, CLOSED_LOGIN_FAILED
}
