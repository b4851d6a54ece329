/*
 * Opens navigation with an ACTION_VIEW intent, started from the main frame's context.
 */
package led.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import led.android.ViewUtils;

/**
 * Starts turn-by-turn navigation to a place: Waze when it is installed, else any map app.
 */
public class Navigator {

	public static void navigateTo(String lat, String lon) {
		Context context = ViewUtils.getMainFrame().getContext();
		try {
			// The coordinates are put into the URI as given. If no app handles the Waze URI, the
			// intent fails with ActivityNotFoundException and a geo: URI is started instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=" + lat + "," + lon + "&navigate=yes")));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon)));
		}
	}
}
