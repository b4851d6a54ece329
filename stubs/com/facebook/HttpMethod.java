/*
 * Stand-in for the Facebook SDK 3 request methods.
 */
package com.facebook;

public enum HttpMethod {
	/**
	 * Only POST exists here; the SDK's HttpMethod also has GET and DELETE.
	 */
	POST
}
