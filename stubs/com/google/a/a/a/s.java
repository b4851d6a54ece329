/*
 * Stand-in for Google Analytics v3's GAServiceManager (shortened name s): a() is getInstance,
 * a(int) setLocalDispatchPeriod; hits are kept, not dispatched.
 */
package com.google.a.a.a;

public class s {

	private static final s instance = new s();

	public static s a() {
		return instance;
	}

	public void a(int dispatchPeriodSeconds) {
	}
}
