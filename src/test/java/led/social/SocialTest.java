/*
 * Robolectric tests of the Facebook and share script types. Each test starts the app from Main.led
 * and defines a social.FacebookManager named fb whose five events each record a probe.Mark.
 * social.FacebookOperation nodes then address fb by name. Results are read from the Session stub,
 * from Mark's record and from the intents the activity starts.
 */
package led.social;

import static led.probe.Call.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.facebook.Session;
import com.facebook.SessionState;
import led.android.MainActivity;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = TestApp.start("Main.led");
		// Cleared after the app has started, so marks left by Main.led's startup are not counted.
		Mark.marks.clear();
		// The Session stub holds its active session in a static field that outlives each test, so
		// it is reset here.
		Session.setActiveSession(null);
		// The expected marks show what each event hands over: OnDidNotLogin gives "true",
		// OnPublishCompleted gives "false", and OnRequestDidLoad sees the operation's OperationId.
		call("<F t=\"social.FacebookManager\" self=\"fb\"><OnDidLogin t=\"probe.Mark\" Text=\"logged in\"/>"
				+ "<OnDidNotLogin t=\"probe.Mark\" Text=\"not logged in %.%\"/><OnDidLogout t=\"probe.Mark\" Text=\"logged out\"/>"
				+ "<OnRequestDidLoad t=\"probe.Mark\" Text=\"loaded %OperationId%\"/>"
				+ "<OnPublishCompleted t=\"probe.Mark\" Text=\"published %.%\"/></F>");
	}

	private static String facebook(String attributes) throws Exception {
		// Every operation names the manager fb, so it only works after start has defined it.
		return call("<O t=\"social.FacebookOperation\" FacebookManagerName=\"fb\" AppId=\"42\" Permissions=\"email\" " + attributes + "/>");
	}

	@Test
	public void facebookSignOnDoesNotLogInAndRequestsAnswerWithAnError() throws Exception {
		facebook("Operation=\"SignOn\"");
		// The stub's openForRead fails at once, so a plain SignOn leaves CLOSED_LOGIN_FAILED.
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		facebook("Operation=\"SignOn\" Silent=\"Y\"");
		// With Silent the new session stays CREATED, so no open was attempted. The marks below
		// still show a second OnDidNotLogin.
		assertEquals(SessionState.CREATED, Session.getActiveSession().getState());
		// The stub grants no permissions and its session never opens, so the answer is "false".
		assertEquals("false", facebook("Operation=\"VerifyPermissions\""));
		facebook("Operation=\"SignOut\"");
		facebook("Operation=\"Query\" Query=\"me\" OperationId=\"q1\"");
		facebook("Operation=\"PublishToGraph\" GraphPath=\"me/feed\"");
		// The trace is two "not logged in" marks from the two sign-ons, none from SignOut, "loaded
		// q1" from the failed Query, and "published false" from the failed publish.
		assertEquals("[not logged in true, not logged in true, loaded q1, published false]", Mark.marks.toString());
		// Without a logged-in session, GetSessionInfo yields no text at all.
		assertNull(facebook("Operation=\"GetSessionInfo\""));
		assertEquals("error", facebook("Operation=\"Poke\""));
	}

	@Test
	public void anotherActivityResultWithoutASessionIsLeftAlone() throws Exception {
		// Request code 7 with no data. start cleared the active session, and this result must not
		// create one.
		activity.onActivityResult(7, Activity.RESULT_CANCELED, null);
		assertNull(Session.getActiveSession());
	}

	@Test
	public void shareOffersTheContentInTheChooser() throws Exception {
		// Share starts a chooser that wraps a plain-text ACTION_SEND, and the checks below unpack
		// it step by step.
		call("<S t=\"social.ShareOperation\" Operation=\"Share\" Content=\"Look at this\" Title=\"Tell a friend\"/>");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Tell a friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));
		// An operation other than Share ends the call with an error.
		assertEquals("error", call("<S t=\"social.ShareOperation\" Operation=\"Print\" Content=\"x\"/>"));
	}
}
