/*
 * Position, title and snippet are fixed once built, while the Maps Marker also has setters for
 * them.
 */
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' Marker (what GoogleMap.addMarker returns): a position with a
 * title and a snippet. The map view that stands in for the renderer keeps these.
 */
public class Marker {

	private final LatLng position;

	private final String title;

	private final String snippet;

	public Marker(LatLng position, String title, String snippet) {
		this.position = position;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
