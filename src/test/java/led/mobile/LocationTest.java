/*
 * Drives mobile.LocationManager through mobile.LocationOperation calls while the shadowed platform
 * LocationManager supplies locations. Each test starts the app, clears the Mark log and declares a
 * manager named loc whose OnPosition and OnPositionFail handlers append marks, so assertions read
 * what the script ran. Updates arrive through the main looper, so it is idled after each operation
 * and each simulated location. One variant installs a shadow reporting Play services as missing,
 * so updates are checked both with and without them.
 */
package led.mobile;

import static led.probe.Call.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.widget.Button;
import led.android.MainActivity;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private ShadowLocationManager locations;

	@Before
	public void start() throws Exception {
		TestApp.start("Main.led");
		// Marks are held by the Mark class across tests, so they are cleared before the manager is
		// declared.
		Mark.marks.clear();
		locations = shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		call("<L t=\"mobile.LocationManager\" self=\"loc\"><OnPosition t=\"probe.Mark\" Text=\"at %Lat% %Long%\"/>"
				+ "<OnPositionFail t=\"probe.Mark\" Text=\"failed\"/></L>");
	}

	private static String operation(String name) throws Exception {
		return call("<O t=\"mobile.LocationOperation\" LocationManagerName=\"loc\" Operation=\"" + name + "\"/>");
	}

	@Test
	public void turnedOnItRunsOnPositionForEachLocationUntilTurnedOff() throws Exception {
		locations.setLocationEnabled(true);
		assertEquals("true", operation("status"));
		// Coordinates appear in the mark with eight decimals.
		locatesUntilTurnedOff(52.5, 13.25, "[at 52.50000000 13.25000000]");
	}

	private void locatesUntilTurnedOff(double latitude, double longitude, String marks) throws Exception {
		operation("turnOn");
		ShadowLooper.idleMainLooper();
		Location here = new Location("gps");
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		locations.simulateLocation(here);
		ShadowLooper.idleMainLooper();
		assertEquals(marks, Mark.marks.toString());

		operation("turnOff");
		// After turnOff a further location must not reach OnPosition, so the single earlier mark
		// is all that remains.
		locations.simulateLocation(here);
		ShadowLooper.idleMainLooper();
		assertEquals(1, Mark.marks.size());
	}

	/** Play services missing from the device (1 is ConnectionResult.SERVICE_MISSING). */
	@Implements(com.google.android.gms.common.GooglePlayServicesUtil.class)
	public static class NoPlayServices {
		/**
		 * Replaces the Play services availability check for tests that name this class in their
		 * Config.
		 */
		@Implementation
		public static int isGooglePlayServicesAvailable(Context context) {
			return 1;
		}
	}

	@Test
	@Config(shadows = NoPlayServices.class)
	public void withoutPlayServicesThePlatformLocationsReachOnPositionUntilTurnedOff() throws Exception {
		locations.setLocationEnabled(true);
		locatesUntilTurnedOff(48.125, 11.5, "[at 48.12500000 11.50000000]");
	}

	@Test
	public void withLocationSwitchedOffItRunsOnPositionFail() throws Exception {
		locations.setLocationEnabled(false);
		assertEquals("false", operation("status"));
		// With location off, turnOn runs OnPositionFail rather than waiting for a position, and an
		// unknown operation returns error.
		operation("turnOn");
		ShadowLooper.idleMainLooper();
		assertEquals("[failed]", Mark.marks.toString());
		assertEquals("error", operation("jump"));
	}

	@Test
	public void aManagerDeclaredOnTheAppIsFoundByItsScopeName() throws Exception {
		locations.setLocationEnabled(false);
		// Managers.led declares its manager on the app, and clicking its first button must find
		// that manager by its scope name and report the failure.
		MainActivity activity = TestApp.start("Managers.led");
		Mark.marks.clear();
		TestApp.find(activity.findViewById(0x100000), Button.class).get(0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[failed]", Mark.marks.toString());
	}
}
