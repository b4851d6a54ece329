/*
 * Runs gui.AppOperation against a started Screens app and uses Robolectric's shadows to check
 * which intent each operation starts. It also checks how LoadPTBEs makes new types runnable and
 * that Close finishes the activity. Marks are cleared after start so each test sees only its own.
 */
package led.gui;

import static led.gui.ScreensTest.run;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import led.android.MainActivity;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOperationsTest {
	MainActivity a;

	@Before
	public void start() throws Exception {
		a = TestApp.start("Screens.led");
		Mark.marks.clear();
	}

	/**
	 * more supplies the remaining attributes and closes the tag; the operation must succeed, and
	 * the result is the next intent the activity started, or null if there is none.
	 */
	Intent op(String operation, String more) throws Exception {
		assertFalse(run("<O t=\"gui.AppOperation\" Operation=\"" + operation + "\" " + more, "<I/>"));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void urlsOpenPagesCallsAndNavigation() throws Exception {
		Intent page = op("OpenUrl", "Url=\"https://example.com/a\"/>");
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://example.com/a", page.getDataString());
		assertEquals(Intent.ACTION_VIEW, op("OpenUrl", "Url=\"https://hotel.example.com/\"/>").getAction());
		// A telprompt: address becomes a call intent with the tel: scheme, and the navigate?ll=
		// form is rewritten into the navigation address shown, with navigate=yes added.
		Intent call = op("OpenUrl", "Url=\"telprompt:555\"/>");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555", call.getDataString());
		assertEquals("waze://?ll=32.1,34.8&navigate=yes", op("OpenUrl", "Url=\"navigate?ll=32.1,34.8\"/>").getDataString());
	}

	@Test
	public void quickPayOpensItsAppOrItsStorePage() throws Exception {
		// While no activity resolves the quick pay action, the store details page opens; once one
		// is registered for that action in the default category, the quick pay intent itself is
		// started.
		assertEquals("market://details?id=com.example.mobileapp", op("OpenQuickPay", "/>").getDataString());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = info.activityInfo.name = "com.example.payments";
		Intent quickPay = new Intent("com.example.payments.QUICK_PAY").addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(quickPay, info);
		assertEquals("com.example.payments.QUICK_PAY", op("OpenQuickPay", "/>").getAction());
	}

	@Test
	public void typesAreLoadedTheAppClosedAndEmptyDoesNothing() throws Exception {
		// Each PTBEs element defines the type named by FullName from its Example, so probe.Hello
		// and probe.Bye then run as marks, with gui.Empty between them doing nothing.
		op("LoadPTBEs", "><PTBEs FullName=\"probe.Hello\"><Example t=\"probe.Mark\" Text=\"hello\"/></PTBEs>"
				+ "<PTBEs FullName=\"probe.Bye\"><Example t=\"probe.Mark\" Text=\"bye\"/></PTBEs></O>");
		assertFalse(run("<A t=\"crux.Actions\"><Action t=\"probe.Hello\"/><Action t=\"gui.Empty\"/><Action t=\"probe.Bye\"/></A>", "<I/>"));
		assertEquals("[hello, bye]", Mark.marks.toString());
		// Reboot makes run answer true and leaves the activity running, while Close finishes it.
		assertTrue(run("<O t=\"gui.AppOperation\" Operation=\"Reboot\"/>", "<I/>"));
		assertFalse(a.isFinishing());
		op("Close", "/>");
		assertTrue(a.isFinishing());
	}
}
