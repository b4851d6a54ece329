package led.mobile;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;

import app.core.ScriptData;

/**
 * Callback class to get with location updates to the context node
 *
 */
class LocationCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	final LocationNode owner;
	public LocationCallbacks(LocationNode owner) {
		this.owner = owner;

		// This request is replaced in onConnected before any updates are requested.
		this.owner.locationRequest = new LocationRequest();
		this.owner.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		this.owner.locationRequest.setInterval(0L);    // milliseconds
	}

	/**
	 * Connected to the location client: request high accuracy updates.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Replaces the owner's request with a high-accuracy one, updated every second, that
		// reports to this object.
		owner.locationRequest = LocationRequest.create();
		owner.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		owner.locationRequest.setInterval(1000L); // 1 sec
		LocationServices.FusedLocationApi.requestLocationUpdates(owner.apiClient, owner.locationRequest, this);
	}

	/**
	 * If the connection fails, report the error code to the owner node
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The numeric error code is passed as text. The owner runs OnPositionFail and logs it.
		owner.reportError("" + result.getErrorCode());
	}


	/**
	 * A suspension is ignored, so updates resume only if the client reconnects.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onLocationChanged(Location location) {
		//Read the location info and send to action
		Log.i("LocationManager:", location.toString());
		Map<String, Object> childMap = new HashMap<>();
		childMap.put("Lat", ScriptData.wrap(location.getLatitude(), "Lat"));
		childMap.put("Long", ScriptData.wrap(location.getLongitude(), "Long"));
		childMap.put("horizontalAccuracy", ScriptData.wrap(Double.valueOf(location.getAccuracy()), "horizontalAccuracy"));

		// The Position value has the children Lat, Long and horizontalAccuracy. Pending actions
		// run right after OnPosition.
		owner.getRuntime().schedule(owner.getPositionOutput(), ScriptData.wrap(childMap, "Position"));
		owner.getRuntime().runPending();
	}
}
