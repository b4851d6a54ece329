/*
 * Stand-in for the Facebook SDK 3 Settings: the setting changes nothing here.
 */
package com.facebook;

public class Settings {

	public static void setPlatformCompatibilityEnabled(boolean enabled) {
	}
}
