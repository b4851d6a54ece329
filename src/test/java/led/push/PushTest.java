/*
 * Robolectric tests of the push script types. The app is set up from Push.led and MainActivity is
 * launched by an intent carrying push data. push.PushOperation nodes then run through Call.call,
 * and their effects are read from the PushService stub's channels and from Mark's record.
 */
package led.push;

import static led.probe.Call.call;
import static org.junit.Assert.*;

import android.content.Intent;
import com.parse.PushService;
import led.android.MainActivity;
import led.android.TestApp;
import led.android.ViewUtils;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// Cleared before the launch, so the only marks at the start of each test are those from
		// this launch.
		Mark.marks.clear();
		TestApp.create("Push.led");
		// The push payload is JSON under ViewUtils.PARSE_DATA_KEY, as if the app had been opened
		// from a notification.
		Intent opened = new Intent(Intent.ACTION_MAIN).putExtra(ViewUtils.PARSE_DATA_KEY, "{\"alert\":\"Sale today\"}");
		activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
	}

	private static String push(String attributes) throws Exception {
		return call("<P t=\"push.PushOperation\" " + attributes + "/>");
	}

	@Test
	public void aPushThatOpenedTheAppReachesOnPushReceived() throws Exception {
		// Only the launch in start has run, so exactly one mark exists and it holds the alert
		// text.
		assertEquals("[push Sale today]", Mark.marks.toString());
	}

	@Test
	public void pushOperationsSubscribeRegisterAndTellTheStatus() throws Exception {
		// The stub keeps one static set for the whole JVM, so it is emptied before the count is
		// checked.
		PushService.getSubscriptions(activity).clear();
		push("Operation=\"SubscribeToChannel\" Channel=\"offers\"");
		assertEquals("[offers]", PushService.getSubscriptions(activity).toString());
		push("Operation=\"Register\"");
		// Index 1, because index 0 is the launch's alert mark.
		assertEquals("registered deviceToken", Mark.marks.get(1));
		assertEquals("false", push("Operation=\"status\""));
		push("Operation=\"Init\" AppId=\"app\" ClientKey=\"key\"");
		push("Operation=\"SetDeviceToken\"");
		// Init and SetDeviceToken add no marks: the count stays at two, the launch's and
		// Register's.
		assertEquals(2, Mark.marks.size());
		// Unsubscribe ends the call with an error, so call answers "error".
		assertEquals("error", push("Operation=\"Unsubscribe\""));
	}
}
