/*
 * Stand-in for Google Analytics v3's Tracker (shortened name aq): a(Map) is send; the hits are
 * kept in hits, nothing is sent anywhere.
 */
package com.google.a.a.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class aq {

	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public synchronized void a(Map<String, String> hit) {
		hits.add(new HashMap<String, String>(hit));
	}
}
