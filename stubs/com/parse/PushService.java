/*
 * Stand-in for Parse push's PushService: it keeps the channels it is subscribed to.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushService {

	private static final Set<String> channels = new LinkedHashSet<String>();

	/**
	 * The context and activity class are ignored; only the channel name is kept.
	 */
	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		channels.add(channel);
	}

	public static Set<String> getSubscriptions(Context context) {
		return channels;
	}
}
