/*
 * Keeps markers by id in a LinkedHashMap and mirrors them onto a MapCanvas view. Markers added
 * before the view exists are stored and copied onto the canvas on the first doInit. After that,
 * each add and remove updates both the map of ids and the canvas, linking each MapMarker to the
 * canvas marker returned for it.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.android.MapMarker;
import led.android.ViewUtils;

/**
 * A map with markers, each under its id; MapCanvas stands in for the map renderer.
 */
public class MapViewAction extends BaseGUIController {

	/**
	 * Markers by id in insertion order, kept even without a view so a later view can be filled
	 * from them.
	 */
	private final LinkedHashMap<String, MapMarker> markers = new LinkedHashMap<String, MapMarker>();

	public MapViewAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public Collection<MapMarker> getMarkers() {
		return markers.values();
	}

	@Override
	protected View createView() {
		return new MapCanvas(ViewUtils.getMainFrame().getContext());
	}

	/** A new map view gets the markers kept so far. */
	@Override
	public void doInit(ViewHost parentGUI, ViewGroup parentContainer) {
		boolean first = !initialized;
		super.doInit(parentGUI, parentContainer);
		// Only the first init copies the markers; later inits keep the canvas markers already
		// added.
		if (!first) return;
		for (MapMarker m : markers.values()) {
			m.setGoogleMarker(((MapCanvas) view).addMarker(m.getPosition(), m.getTitle(), m.getDescription()));
		}
	}

	/** A marker of an id already on the map takes its place. */
	public void addMarker(String id, double lat, double lon, String title, String description) {
		// Removing first drops any marker of the same id from the canvas too, so none is left
		// behind.
		removeMarker(id);
		MapMarker m = new MapMarker(id, lat, lon, title, description);
		// Without a view, the marker is only stored; doInit puts it on the canvas later.
		if (view != null) m.setGoogleMarker(((MapCanvas) view).addMarker(m.getPosition(), title, description));
		markers.put(id, m);
	}

	public void removeMarker(String id) {
		MapMarker m = markers.remove(id);
		if (m != null && view != null) ((MapCanvas) view).removeMarker(m.getGoogleMarker());
	}

	public void removeAllMarkers() {
		// Iterates over a copy of the ids because removeMarker changes the map during the loop.
		for (String id : new ArrayList<String>(markers.keySet())) {
			removeMarker(id);
		}
	}

	/** False when there is no marker of that id. */
	public boolean showMarker(String id, boolean animated) {
		MapMarker m = markers.get(id);
		if (m == null) return false;
		((MapCanvas) view).showMarker(m.getGoogleMarker(), animated);
		return true;
	}
}
