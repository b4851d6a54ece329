/*
 * Stand-in for Google Play services' availability check: the location stand-in is always there
 * (0 is ConnectionResult.SUCCESS).
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
