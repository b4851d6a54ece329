/*
 * Stand-in for the Facebook SDK 3 audience of published posts.
 */
package com.facebook;

public enum SessionDefaultAudience {
	/**
	 * The SDK also has NONE, ONLY_ME and FRIENDS.
	 */
	EVERYONE
}
