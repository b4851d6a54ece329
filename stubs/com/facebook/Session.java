/*
 * Stand-in for the Facebook SDK 3 Session (sign-in is not rebuilt here): no session is ever
 * logged in.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	private static Session active;

	public static Session getActiveSession() {
		return active;
	}

	/**
	 * No login screen ever answers, so a result is never taken.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
