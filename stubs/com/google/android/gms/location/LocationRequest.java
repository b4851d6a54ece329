/*
 * Stand-in for Google Play services' location request: the priority picks the platform provider
 * (high accuracy: GPS, else network), the interval is the platform's minimum time.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	/**
	 * Starts at 0 ms here, while LocationRequest.create() in Play services sets one hour.
	 */
	long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}
}
