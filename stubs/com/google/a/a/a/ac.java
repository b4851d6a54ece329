/*
 * Stand-in for Google Analytics v3's GoogleAnalytics (shortened name ac): a(Context) is
 * getInstance, a(String) getTracker, one tracker per id.
 */
package com.google.a.a.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ac {

	private static final ac instance = new ac();

	private final Map<String, aq> trackers = new HashMap<String, aq>();

	public static ac a(Context context) {
		return instance;
	}

	public synchronized aq a(String trackerId) {
		aq tracker = trackers.get(trackerId);
		if (tracker == null) {
			tracker = new aq();
			trackers.put(trackerId, tracker);
		}
		return tracker;
	}
}
