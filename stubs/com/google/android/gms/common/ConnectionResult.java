/*
 * Stand-in for Google Play services' connection result.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_DISABLED = 3;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
