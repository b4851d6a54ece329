/*
 * Value holder for one map marker: an id, a position built from latitude and longitude, a title, a
 * description, and the Google Maps Marker attached to it later. Every field except the Google
 * marker is fixed at construction, and markerId has no getter here.
 */
package led.android;

import com.google.android.gms.maps.model.LatLng;

public class MapMarker {
	
	private String markerId = null; 
	private LatLng position = null; 
	private String description = null;
	private String title = null;
	/**
	 * Null until setGoogleMarker attaches the marker placed on the map.
	 */
	private com.google.android.gms.maps.model.Marker googleMarker = null;
	
	public MapMarker(String _markerId, double _lat, double _lon, String _title, String _description) {
		this.markerId = _markerId;
		this.position = new LatLng(_lat, _lon);
		this.title = _title;
		this.description = _description;
	}

	public String getTitle() {
		return title;
	}

	public void setGoogleMarker(com.google.android.gms.maps.model.Marker googleMarker) {
		this.googleMarker = googleMarker;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getDescription() {
		return description;
	}

	public com.google.android.gms.maps.model.Marker getGoogleMarker() {
		return googleMarker;
	}
}
