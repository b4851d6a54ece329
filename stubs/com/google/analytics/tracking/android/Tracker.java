/*
 * Stand-in for Google Analytics v3's Tracker: the hits it is sent are kept in hits, nothing is
 * sent anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public synchronized void send(Map<String, String> hit) {
		hits.add(new HashMap<String, String>(hit));
	}
}
