/*
 * Stand-in for Google Analytics v3's GAServiceManager: dispatches nothing; Tracker keeps the hits.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodSeconds) {
	}
}
