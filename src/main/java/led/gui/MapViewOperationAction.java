/*
 * Resolves MapViewName, finds that map node by name and runs one operation on it, choosing it by
 * the Operation value ignoring case. Each branch resolves only the properties it needs, and every
 * property value is fetched once and evaluated with the current resolver on each call. An
 * unmatched operation, or ShowMarker with an unknown id, reports an error. It always returns the
 * null value.
 */
package led.gui;

import app.core.ActBase;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * Works the named map (MapViewName): Operation AddMarker (MarkerId at Latitude, Longitude, with
 * Title and Description), RemoveMarker (MarkerId), RemoveAllMarkers, or ShowMarker (MarkerId:
 * the map centres on it, moving there in steps when Animated).
 */
public class MapViewOperationAction extends ActBase {

	/**
	 * Raw property values, cached on first use and evaluated on each call.
	 */
	private Object mapViewName;
	private Object operation;
	private Object markerId;
	private Object latitude;
	private Object longitude;
	private Object title;
	private Object description;
	private Object animated;

	public MapViewOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getMapViewName(ValueResolver r) {
		if (mapViewName == null) mapViewName = getProperty("MapViewName");
		return evaluate(mapViewName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	public ScriptData getMarkerId(ValueResolver r) {
		if (markerId == null) markerId = getProperty("MarkerId");
		return evaluate(markerId, r);
	}

	public ScriptData getLatitude(ValueResolver r) {
		if (latitude == null) latitude = getProperty("Latitude");
		return evaluate(latitude, r);
	}

	public ScriptData getLongitude(ValueResolver r) {
		if (longitude == null) longitude = getProperty("Longitude");
		return evaluate(longitude, r);
	}

	public ScriptData getTitle(ValueResolver r) {
		if (title == null) title = getProperty("Title");
		return evaluate(title, r);
	}

	public ScriptData getDescription(ValueResolver r) {
		if (description == null) description = getProperty("Description");
		return evaluate(description, r);
	}

	public ScriptData getAnimated(ValueResolver r) {
		if (animated == null) animated = getProperty("Animated");
		return evaluate(animated, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		// The cast requires the named node to be a MapViewAction.
		MapViewAction map = (MapViewAction) findByName(resolveString(getMapViewName(r), r, "MapViewName"));
		String op = resolveString(getOperation(r), r, "Operation");
		if ("AddMarker".equalsIgnoreCase(op)) {
			// Latitude and Longitude resolve as doubles; an id already on the map is replaced.
			map.addMarker(resolveString(getMarkerId(r), r, "MarkerId"), resolveDouble(getLatitude(r), r, "Latitude"),
					resolveDouble(getLongitude(r), r, "Longitude"), resolveString(getTitle(r), r, "Title"),
					resolveString(getDescription(r), r, "Description"));
		} else if ("RemoveMarker".equalsIgnoreCase(op)) {
			map.removeMarker(resolveString(getMarkerId(r), r, "MarkerId"));
		} else if ("RemoveAllMarkers".equalsIgnoreCase(op)) {
			map.removeAllMarkers();
		} else if ("ShowMarker".equalsIgnoreCase(op)) {
			// On failure, MarkerId and MapViewName are resolved again to build the error message.
			if (!map.showMarker(resolveString(getMarkerId(r), r, "MarkerId"), resolveBoolean(getAnimated(r), r, "Animated")))
				getRuntime().getContext().reportError(String.format("No marker %s on map %s", resolveString(getMarkerId(r), r, "MarkerId"),
						resolveString(getMapViewName(r), r, "MapViewName")));
		} else {
			getRuntime().getContext().reportError(String.format("Unknown string operation: %s", op));
		}
		// Returns the null value whatever the operation did.
		return ScriptData.nullValue();
	}
}
