package led.mobile;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;
import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;

/**
 * Main node for processing location updates
 *
 */
public class LocationNode extends BaseController {
	private Action positionOutput;
	private Action positionFailOutput;

	/**
	 * started means connectClient has run. usesPlayServices means Play services were available and
	 * apiClient was built, not that it is connected.
	 */
	boolean started = false;
	boolean usesPlayServices = false;

	LocationCallbacks callbacks;
	LocationRequest locationRequest;
	GoogleApiClient apiClient;

	// Location listener used when Google Play services are not available
	android.location.LocationListener locationListener;

	android.location.LocationManager locationManager = null;

	public LocationNode(Instantiator instantiator, ScriptData initialValue,
						ExecutionContext parent) {
		super(instantiator, initialValue, parent);
	}

	private void connectClient() {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ViewUtils.getActivity()) == ConnectionResult.SUCCESS) {
			usesPlayServices = true;
			// The LocationCallbacks constructor also sets locationRequest on this node.
			callbacks = new LocationCallbacks(this);
			apiClient = new GoogleApiClient.Builder(ViewUtils.getActivity())
					.addApi(LocationServices.API)
					.addConnectionCallbacks(callbacks)
					.addOnConnectionFailedListener(callbacks)
					.build();
		} else {
			// Fallback path: apiClient and callbacks stay null, and updates go to this listener.
			locationListener =  new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					//Read the location info and send to action
					Log.i("LocationManager:", location.toString());

					Map<String, Object> childMap = new HashMap<>();
					childMap.put("Lat", ScriptData.wrap(location.getLatitude(), "Lat"));
					childMap.put("Long", ScriptData.wrap(location.getLongitude(), "Long"));
					childMap.put("horizontalAccuracy", ScriptData.wrap(Double.valueOf(location.getAccuracy()), "horizontalAccuracy"));

					// The Position value has the children Lat, Long and horizontalAccuracy.
					// Pending actions run right away, inside the callback.
					getRuntime().schedule(getPositionOutput(), ScriptData.wrap(childMap, "Position"));

					getRuntime().runPending();
				}
			};
		}
		// Set on both paths, so connectClient runs at most once per node.
		started = true;
	}

	/**
	 * Returns an {@link Action} to execute on successful processing of position
	 * data.
	 * @return the OnPosition action
	 */
	public Action getPositionOutput() {
		if (this.positionOutput == null) {
			// Cached only when found. A missing child is looked up again on each call.
			this.positionOutput = (Action) getChild("OnPosition");
		}
		return this.positionOutput;
	}
	
	/**
	 * Returns an {@link Action} to execute on failed processing of position
	 * data.
	 * @return the OnPositionFail action
	 */
	public Action getPositionFailOutput() {
		if (this.positionFailOutput == null) {
			this.positionFailOutput = (Action) getChild("OnPositionFail");
		}
		return this.positionFailOutput;
	}
	
	@Override
	public Selection getChildByName(String attName) {
		if ("OnPosition".equals(attName)) {
			return new ValueWrapper(getPositionOutput(), false);
		} else if ("OnPositionFail".equals(attName)) {
			return new ValueWrapper(getPositionFailOutput(), false);
		} else {
			return ValueWrapper.empty();
		}
	}

	public ScriptData getPositionFailValue() {
		Action action = getPositionFailOutput();
		// LocationManager defaults this action to actions.NOP, so nodes it creates have one to
		// run.
		return action.run();
	}
	
	/**
	 * Starts receiving location updates if an OnPosition action is defined,
	 * setting up the location client on first use.
	 */
	public void start() {
		// Without an OnPosition action, start does nothing.
		if (getPositionOutput() != null) {
			if (!started) {
				connectClient();
			}
			if (usesPlayServices) {
				// Connect unless already connected
				if (!apiClient.isConnected()) {
					// Updates are requested in LocationCallbacks.onConnected, once the connection
					// is made.
					apiClient.connect();
				}
			} else {
				// Reached only when Play services were unavailable: the platform location manager
				// reports to the fallback listener.
				locationManager = (android.location.LocationManager) ViewUtils.getActivity().getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener);
			}
		}
	}
	
	/**
	 * Stops the location updates and disconnects the client
	 */
	public void stop() {
		// On the fallback path, the platform location manager stops reporting to the listener.
		if (usesPlayServices && apiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, callbacks);
				apiClient.disconnect();
		} else if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> resultSet = new ArrayList<Object>();
		if (getPositionOutput() != null) {
			resultSet.add(getPositionOutput());
		}
		if (getPositionFailOutput() != null) {
			resultSet.add(getPositionFailOutput());
		}
		return resultSet;
	}

	void reportError(String errCode) {
		// The fail action runs in its own frame with a null value. The frame is popped even if the
		// action throws.
		ScriptContext frame = getRuntime().beginCall(ScriptData.nullValue(), true);
		try {
			getPositionFailValue();
		} finally {
			getRuntime().endCall(frame);
		}
		// The error is logged after the fail action has run.
		Log.e("LocationManager", String.format("Error: %s", errCode));
	}
}
