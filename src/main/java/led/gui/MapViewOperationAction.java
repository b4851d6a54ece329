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

	private static final String[] KEYS = {"MapViewName", "Operation", "MarkerId", "Latitude", "Longitude", "Title", "Description", "Animated"};

	private Object[] values = new Object[KEYS.length];

	public MapViewOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData property(int key, ValueResolver r) {
		if (values[key] == null) values[key] = getProperty(KEYS[key]);
		return evaluate(values[key], r);
	}

	private String text(int key, ValueResolver r) {
		return resolveString(property(key, r), r, KEYS[key]);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		MapViewAction map = (MapViewAction) findByName(text(0, r));
		String op = text(1, r);
		if ("AddMarker".equalsIgnoreCase(op)) {
			map.addMarker(text(2, r), resolveDouble(property(3, r), r, KEYS[3]), resolveDouble(property(4, r), r, KEYS[4]),
					text(5, r), text(6, r));
		} else if ("RemoveMarker".equalsIgnoreCase(op)) {
			map.removeMarker(text(2, r));
		} else if ("RemoveAllMarkers".equalsIgnoreCase(op)) {
			map.removeAllMarkers();
		} else if ("ShowMarker".equalsIgnoreCase(op)) {
			if (!map.showMarker(text(2, r), resolveBoolean(property(7, r), r, KEYS[7])))
				getRuntime().getContext().reportError(String.format("No marker %s on map %s", text(2, r), text(0, r)));
		} else {
			getRuntime().getContext().reportError(String.format("Unknown string operation: %s", op));
		}
		return ScriptData.nullValue();
	}
}
