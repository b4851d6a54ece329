/*
 * Stand-in for the Facebook SDK 3 Session (sign-in is not rebuilt here): no session is ever
 * logged in. Opening one ends in CLOSED_LOGIN_FAILED, told to its callback at once.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static Session active;

	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/**
	 * Always a new empty list, so no permission is ever granted.
	 */
	public List<String> getPermissions() {
		return new ArrayList<String>();
	}

	public String getAccessToken() {
		return null;
	}

	public void openForRead(OpenRequest request) {
		failLogin(request.callback);
	}

	public void openForPublish(OpenRequest request) {
		failLogin(request.callback);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// The callback gets the unchanged state and an exception at once, where the SDK would
		// start a permission request through the activity.
		request.callback.call(this, state, new UnsupportedOperationException("no Facebook sign-in here"));
	}

	/**
	 * Only the state changes; the SDK also clears the cached token and tells callbacks.
	 */
	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}

	private void failLogin(StatusCallback callback) {
		state = SessionState.CLOSED_LOGIN_FAILED;
		if (callback != null) {
			callback.call(this, state, new UnsupportedOperationException("no Facebook sign-in here"));
		}
	}

	/**
	 * No login screen ever answers, so a result is never taken.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
