/*
 * Stand-in for Google Play services' fused location API: it hands on to the platform
 * android.location.LocationManager, whose updates go to the listener on the main looper.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

	private final Map<LocationListener, android.location.LocationListener> platformListeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		platformListeners.put(listener, platformListener);
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// Updates always arrive on the main looper, whichever thread asks, while Play services
		// calls back on the calling thread's looper.
		client.getLocationManager().requestLocationUpdates(provider, request.interval, 0f, platformListener, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener platformListener = platformListeners.remove(listener);
		if (platformListener != null) {
			client.getLocationManager().removeUpdates(platformListener);
		}
	}
}
