/*
 * Stand-in for Google Analytics v3's ExceptionReporter: an uncaught exception is sent to the
 * tracker as an exception hit, then handed on to the handler it replaced.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler original;

	/**
	 * The service manager and context go unused. The library sends pending hits before passing the
	 * exception on; this stub does not.
	 */
	public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager, Thread.UncaughtExceptionHandler original, Context context) {
		this.tracker = tracker;
		this.original = original;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "exception");
		hit.put("&exd", throwable.toString());
		hit.put("&exf", "1");
		tracker.send(hit);
		if (original != null) {
			original.uncaughtException(thread, throwable);
		}
	}
}
