/*
 * Checks AnalyticsOperation against an AnalyticsManager named ga on a started MainActivity,
 * reading the hits that the tracker records. The analytics helper builds the operation with an
 * open Params tag, so every caller passes text that closes that tag, either a bare > or attributes
 * ending in >. After each test, restore puts back the default uncaught-exception handler and
 * clears the static analytics config.
 */
package led.analytics;

import static led.probe.Call.call;
import static org.junit.Assert.*;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import java.util.ArrayList;
import java.util.List;
import led.android.MainActivity;
import led.android.TestApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(original);
		AnalyticsManager.analyticsConfig = null;
	}

	private static String analytics(String operation, String params) throws Exception {
		return call("<O t=\"analytics.AnalyticsOperation\" AnalyticsManagerName=\"ga\" Operation=\"" + operation + "\">"
				+ "<Params " + params + "</Params></O>");
	}

	@Test
	public void initThenSendhitSendsTheParamsToTheTrackerAndReportsCrashes() throws Exception {
		MainActivity activity = TestApp.start("Main.led");
		AnalyticsManager.analyticsConfig = null;
		Tracker tracker = GoogleAnalytics.getInstance(activity).getTracker("UA-7");
		tracker.hits.clear();
		call("<A t=\"analytics.AnalyticsManager\" self=\"ga\"/>");
		// Before init no tracker is set, so sendhit records no hit.
		analytics("sendhit", "category=\"early\">");
		assertTrue(tracker.hits.isEmpty());

		final List<Throwable> crashes = new ArrayList<Throwable>();
		// Installs a collecting handler first, so init can chain to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		analytics("init", "><analyticsIds Google=\"UA-7\"/>");
		analytics("sendhit", "category=\"video\" action=\"play\">");
		assertEquals(1, tracker.hits.size());
		assertEquals("video", tracker.hits.get(0).get("category"));
		assertEquals("play", tracker.hits.get(0).get("action"));

		RuntimeException boom = new RuntimeException("boom");
		// A crash reaching the handler that init installed is sent to the tracker as an exception
		// hit and then passed on to the collecting handler.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
		assertEquals("exception", tracker.hits.get(1).get("&t"));
		assertEquals(boom, crashes.get(0));
		// The track operation returns error.
		assertEquals("error", analytics("track", ">"));
	}

	@Test
	public void initWithoutAnalyticsIdsSetsNoTracker() throws Exception {
		TestApp.start("Main.led");
		call("<A t=\"analytics.AnalyticsManager\" self=\"ga\"/>");
		// Without analyticsIds, init returns null and leaves the default handler as it was.
		assertNull(analytics("init", "category=\"none\">"));
		assertEquals(original, Thread.getDefaultUncaughtExceptionHandler());
	}
}
