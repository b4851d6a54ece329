/*
 * Checks the mobile.DeviceInfo and mobile.DeviceUID elements on a started app, using Robolectric
 * shadows to fix the build fields and the phone-state permission. DeviceInfo is expected to join
 * model, device, manufacturer and version codename with single spaces.
 */
package led.mobile;

import static led.probe.Call.call;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import led.android.MainActivity;
import led.android.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Test
	public void deviceInfoNamesModelDeviceMakerAndCodename() throws Exception {
		TestApp.start("Main.led");
		ShadowBuild.setModel("Pixel 9");
		ShadowBuild.setDevice("tokay");
		ShadowBuild.setManufacturer("Google");
		assertEquals("Pixel 9 tokay Google " + Build.VERSION.CODENAME, call("<D t=\"mobile.DeviceInfo\"/>"));
	}

	@Test
	public void deviceUIDIsTheAndroidIdWithoutPhonePermissions() throws Exception {
		MainActivity activity = TestApp.start("Main.led");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// With the phone-state permission refused, DeviceUID returns the ANDROID_ID stored just
		// before.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals("a1b2c3", call("<U t=\"mobile.DeviceUID\"/>"));
	}
}
