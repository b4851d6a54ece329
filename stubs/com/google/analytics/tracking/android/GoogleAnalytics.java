/*
 * Stand-in for Google Analytics v3's GoogleAnalytics: one tracker per id.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static final GoogleAnalytics instance = new GoogleAnalytics();

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	/**
	 * The context is ignored in this stub, unlike Google Analytics, which initializes from it.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public synchronized Tracker getTracker(String trackerId) {
		Tracker tracker = trackers.get(trackerId);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(trackerId, tracker);
		}
		return tracker;
	}
}
