/*
 * Keeps a list of markers and draws them as dots over a gridded background, keeping a centre in
 * latitude and longitude. Adding or removing a marker recentres at once; showing one recentres on
 * it, with an optional animation. The scale comes from the box that spans all markers, so every
 * dot is placed relative to the current centre and that box.
 */
package led.gui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain view standing in for the map renderer (not rebuilt): it keeps its markers and draws
 * them as dots on a plain grid that spans them all, the shown marker larger and with its title and
 * snippet, and the view centred on it.
 */
public class MapCanvas extends View {

	/**
	 * Colours for the background, grid lines, ordinary dots and the shown marker.
	 */
	private static final int LAND = 0xFFE8F0D8;
	private static final int GRID = 0xFFC8D4B8;
	private static final int MARKER = 0xFFD32F2F;
	private static final int SHOWN = 0xFF1565C0;

	/**
	 * Markers in insertion order; getMarkers returns this live list, not a copy.
	 */
	private final List<Marker> markers = new ArrayList<Marker>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Marker shown;
	private double centerLat;
	private double centerLon;
	/**
	 * The running centring animation; it is cancelled whenever a new move starts, so two
	 * animations never write the centre at once.
	 */
	private ValueAnimator move;

	public MapCanvas(Context context) {
		super(context);
	}

	public Marker addMarker(LatLng position, String title, String snippet) {
		Marker marker = new Marker(position, title, snippet);
		markers.add(marker);
		// Recentres without animation, since adding a marker changes the box of all markers.
		moveTo(false);
		return marker;
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		// Removing the shown marker clears it, so the centre falls back to the middle of the
		// remaining markers.
		if (shown == marker) shown = null;
		moveTo(false);
	}

	/** Centres on the marker and shows its title, moving there in steps when animated. */
	public void showMarker(Marker marker, boolean animated) {
		shown = marker;
		moveTo(animated);
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public Marker getShownMarker() {
		return shown;
	}

	public LatLng getCenter() {
		return new LatLng(centerLat, centerLon);
	}

	/** The centre is the shown marker, else the middle of all markers. */
	private void moveTo(boolean animated) {
		double[] box = bounds();
		// Starts from the current centre, which during an animation is the point reached so far.
		final double fromLat = centerLat, fromLon = centerLon;
		// With no marker shown, markers at latitude 10 and 20 give a centre latitude of 15; with
		// no markers, the box is all zeros and the centre is 0,0.
		final double toLat = shown != null ? shown.getPosition().latitude : (box[0] + box[1]) / 2;
		final double toLon = shown != null ? shown.getPosition().longitude : (box[2] + box[3]) / 2;
		if (move != null) move.cancel();
		if (!animated) {
			centerLat = toLat;
			centerLon = toLon;
			invalidate();
			return;
		}
		// Each frame moves the centre the fraction f of the way from the start to the target.
		move = ValueAnimator.ofFloat(0f, 1f).setDuration(AnimatedViewsView.DURATION);
		move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float f = (Float) a.getAnimatedValue();
				centerLat = fromLat + (toLat - fromLat) * f;
				centerLon = fromLon + (toLon - fromLon) * f;
				invalidate();
			}
		});
		move.start();
	}

	/** minLat, maxLat, minLon, maxLon of the markers (0 without any). */
	private double[] bounds() {
		if (markers.isEmpty()) return new double[4];
		// Starts from opposite extremes so that the first marker sets all four values.
		double[] box = {90, -90, 180, -180};
		for (Marker m : markers) {
			box[0] = Math.min(box[0], m.getPosition().latitude);
			box[1] = Math.max(box[1], m.getPosition().latitude);
			box[2] = Math.min(box[2], m.getPosition().longitude);
			box[3] = Math.max(box[3], m.getPosition().longitude);
		}
		return box;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawColor(LAND);
		paint.setColor(GRID);
		// i from 1 to 7 draws seven lines each way, dividing the view into an 8×8 grid.
		for (int i = 1; i < 8; i++) {
			canvas.drawLine(w * i / 8f, 0, w * i / 8f, h, paint);
			canvas.drawLine(0, h * i / 8f, w, h * i / 8f, paint);
		}
		double[] box = bounds();
		// The span is 2.2 times the marker extent, with a minimum extent of 0.01 degrees.
		// Latitudes 10..20 give a span of 22, so a marker 10 degrees from the centre lands 10/22
		// of the height away from the middle.
		double spanLat = Math.max(box[1] - box[0], 0.01) * 2.2;
		double spanLon = Math.max(box[3] - box[2], 0.01) * 2.2;
		// The dot radius is 6 dp scaled by density; text is 2.5 times that. The title sits 2r to
		// the right of the dot, and the snippet 3r below the title.
		float r = 6 * getResources().getDisplayMetrics().density;
		paint.setTextSize(2.5f * r);
		for (Marker m : markers) {
			float x = (float) (w / 2 + (m.getPosition().longitude - centerLon) / spanLon * w);
			// Subtracted because screen y grows downward while latitude grows northward.
			float y = (float) (h / 2 - (m.getPosition().latitude - centerLat) / spanLat * h);
			paint.setColor(m == shown ? SHOWN : MARKER);
			canvas.drawCircle(x, y, m == shown ? 1.5f * r : r, paint);
			if (m == shown) {
				paint.setColor(Color.BLACK);
				// A null title or snippet is drawn as an empty string.
				canvas.drawText(m.getTitle() == null ? "" : m.getTitle(), x + 2 * r, y, paint);
				canvas.drawText(m.getSnippet() == null ? "" : m.getSnippet(), x + 2 * r, y + 3 * r, paint);
			}
		}
	}
}
