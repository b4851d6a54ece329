/*
 * Drives a map view through script operations built as XML, then checks both the script-side
 * marker list and the markers drawn on the canvas. op builds a MapViewOperation for the map named
 * "Map", and add fills in position, title and description. titles flattens canvas markers to
 * strings for comparison, while ok, named and idle come from TilesTest.
 */
package led.gui;

import static led.gui.TilesTest.*;
import static org.junit.Assert.*;

import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import led.android.MapMarker;
import led.android.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private static String op(String operation, String id, String more) {
		return "<Op t=\"gui.MapViewOperation\" MapViewName=\"Map\" Operation=\"" + operation + "\" MarkerId=\"" + id + "\" " + more + "/>";
	}

	private static String add(String id, double lat, double lon) {
		return op("AddMarker", id, "Latitude=\"" + lat + "\" Longitude=\"" + lon + "\" Title=\"T " + id + "\" Description=\"D " + id + "\"");
	}

	/**
	 * Each marker becomes "title/snippet": the starting marker reads "Home/Where we live" and one
	 * added with id "b" reads "T b/D b".
	 */
	private static List<String> titles(List<Marker> markers) {
		List<String> l = new ArrayList<String>();
		for (Marker m : markers) l.add(m.getTitle() + "/" + m.getSnippet());
		return l;
	}

	@Test
	public void markersAreAddedShownAndRemoved() throws Exception {
		TestApp.start("Map.led");
		MapViewAction map = named("Map");
		MapCanvas canvas = (MapCanvas) map.getView();
		assertEquals("[Home/Where we live]", titles(canvas.getMarkers()).toString());

		assertTrue(ok(add("a", 32.10, 34.80)));
		assertTrue(ok(add("b", 32.00, 34.70)));
		// Adding "a" again leaves three markers with b before a, so a repeated id ends up last
		// rather than adding a fourth.
		assertTrue(ok(add("a", 32.20, 34.90)));
		assertEquals("[Home/Where we live, T b/D b, T a/D a]", titles(canvas.getMarkers()).toString());
		assertEquals(3, map.getMarkers().size());
		assertEquals(32.10, canvas.getCenter().latitude, 1e-9);

		assertTrue(ok(op("ShowMarker", "b", "")));
		assertEquals("T b", canvas.getShownMarker().getTitle());
		assertEquals(34.70, canvas.getCenter().longitude, 1e-9);
		assertTrue(ok(op("ShowMarker", "a", "Animated=\"Y\"")));
		assertEquals("T a", canvas.getShownMarker().getTitle());
		// An animated show has not reached its target longitude yet; after idling 400 ms the
		// centre sits exactly on 34.90.
		assertTrue(canvas.getCenter().longitude < 34.85);
		idle(400);
		assertEquals(34.90, canvas.getCenter().longitude, 1e-9);

		assertTrue(ok(op("RemoveMarker", "a", "")));
		assertNull(canvas.getShownMarker());
		assertEquals("[Home/Where we live, T b/D b]", titles(canvas.getMarkers()).toString());
		for (MapMarker m : map.getMarkers()) assertTrue(canvas.getMarkers().contains(m.getGoogleMarker()));
		// Once "a" is removed, ShowMarker and Zoom on it report errors, so ok returns false.
		assertFalse(ok(op("ShowMarker", "a", "")));
		assertFalse(ok(op("Zoom", "a", "")));
		assertTrue(ok(op("RemoveAllMarkers", "", "")));
		assertTrue(canvas.getMarkers().isEmpty());
		assertTrue(map.getMarkers().isEmpty());
	}
}
