/*
 * Both values are kept exactly as given, while the Maps LatLng clamps latitude to ±90 and wraps
 * longitude.
 */
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps model class LatLng (the renderer is not rebuilt): a
 * latitude and a longitude in degrees.
 */
public final class LatLng {

	public final double latitude;

	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
