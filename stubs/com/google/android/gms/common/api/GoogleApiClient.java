/*
 * Stand-in for Google Play services' GoogleApiClient, for the location API only. connect() answers
 * on the main looper, as the real client does: connected while the device's location is switched
 * on, otherwise failed with SERVICE_DISABLED.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder builder;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	/** The platform location service the location stand-in hands on to. */
	public LocationManager getLocationManager() {
		return (LocationManager) builder.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Each call checks again and tells the callbacks again, even when already connected, where
	 * Play services ignores connect() on a connected client.
	 */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getLocationManager().isLocationEnabled()) {
					connected = true;
					for (ConnectionCallbacks callback : builder.callbacks) {
						callback.onConnected(null);
					}
				} else {
					for (OnConnectionFailedListener listener : builder.failedListeners) {
						listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_DISABLED));
					}
				}
			}
		});
	}

	public void disconnect() {
		// Only the flag changes; no callback is told.
		connected = false;
	}
}
