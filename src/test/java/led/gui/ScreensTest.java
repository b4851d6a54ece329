/*
 * Exercises navigation, modal screens, tabs and inflation in a running app by building script
 * actions from XML. It checks the label texts on screen and the show and hide events a view
 * reports. run wraps each action in its own call so its input supplies %Name%, then idles the main
 * looper so queued UI work is done before asserting. listen records events into the shared static
 * list, which the tests clear between steps.
 */
package led.gui;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.TextView;
import app.core.Action;
import app.core.GcRegistry;
import app.core.Parser;
import app.core.ScriptContext;
import app.core.ThreadState;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import led.android.MainActivity;
import led.android.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Shared by all tests and emptied by listen and between steps, so each assertion sees only
	 * events since the last clear.
	 */
	static final List<String> events = new ArrayList<String>();

	/** Runs an action given as XML beneath the running app, with the input given as XML; true when it reported an error. */
	static boolean run(String xml, String input) throws Exception {
		// The parsed input becomes the call's data, which is where labels like "Box %Name%" take
		// their Name.
		ScriptContext ctx = ThreadState.current().beginCall(Parser.parse(input), true);
		((Action) GcRegistry.getInstance().buildFromNode(Parser.parse(xml), MainActivity.appRuntime)).run();
		// The error flag is read as the call ends; the UI work the action queued runs only in the
		// idle that follows.
		boolean failed = ThreadState.current().endCall(ctx);
		// Idles up to one second so the screen changes the action posted are applied before texts
		// reads the views.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return failed;
	}

	/** The texts of the labels shown. */
	static String texts(MainActivity a) {
		List<String> l = new ArrayList<String>();
		// Buttons are TextViews too, so they are skipped; only label texts are listed, in the
		// order find returns them.
		for (TextView t : TestApp.find(a.findViewById(0x100000), TextView.class))
			if (!(t instanceof Button)) l.add(t.getText().toString());
		return l.toString();
	}

	static void listen(String name) {
		// Clearing first means only events from the named view after this point are kept, each as
		// "name EVENT".
		events.clear();
		((ViewHost) ThreadState.current().getGlobal(name)).registerListener((e, d) -> events.add(name + " " + e));
	}

	/**
	 * Expected sequences for homeLabel: hiding gives WILL_DISAPPEAR then DID_DISAPPEAR, showing
	 * gives WILL_SHOW then DID_SHOW.
	 */
	static final String SHOWN = "[homeLabel WILL_SHOW, homeLabel DID_SHOW]", HIDDEN = "[homeLabel WILL_DISAPPEAR, homeLabel DID_DISAPPEAR]";

	@Test
	public void screensArePushedAndPopped() throws Exception {
		MainActivity a = TestApp.start("Screens.led");
		listen("homeLabel");
		// "%Name%" shows literally until the box is inflated with data.
		assertEquals("[Home, Banner, Box %Name%]", texts(a));
		assertFalse(run("<I t=\"gui.InflateIGUIOperation\" InflateIGUIName=\"box\" Operation=\"Inflate\"/>", "<I Name=\"Bo\"/>"));
		assertEquals("[Home, Banner, Box Bo]", texts(a));

		assertFalse(run("<N t=\"gui.NavigationOperation\" NavigationControllerName=\"nav\" Operation=\"Push\">"
				+ "<ViewController t=\"gui.ViewController\"><View t=\"gui.Label\" Text=\"Second %Name%\"/></ViewController></N>", "<I Name=\"Ann\"/>"));
		assertEquals("[Second Ann]", texts(a));
		assertEquals(HIDDEN, events.toString());
		events.clear();
		// Popping back shows the home screen again with the box drawn from this call's input, Cy.
		assertFalse(run("<N t=\"gui.NavigationOperation\" NavigationControllerName=\"nav\" Operation=\"Pop\"/>", "<I Name=\"Cy\"/>"));
		assertEquals("[Home, Banner, Box Cy]", texts(a));
		assertEquals(SHOWN, events.toString());

		// At this point PopToRoot reports an error, and so does the unknown Jump operation.
		assertTrue(run("<N t=\"gui.NavigationOperation\" NavigationControllerName=\"nav\" Operation=\"PopToRoot\"/>", "<I/>"));
		assertTrue(run("<N t=\"gui.NavigationOperation\" NavigationControllerName=\"nav\" Operation=\"Jump\"/>", "<I/>"));
	}

	@Test
	public void theBackKeyPopsFromAnyDepth() throws Exception {
		MainActivity a = TestApp.start("Screens.led");
		String push = "<N t=\"gui.NavigationOperation\" NavigationControllerName=\"nav\" Operation=\"Push\"><ViewController t=\"gui.ViewController\">"
				+ "<View t=\"gui.Label\" Text=\"%s\"/><View t=\"gui.Button\" NormalImageName=\"back.png\">"
				+ "<OnClick t=\"gui.NavigationOperation\" NavigationControllerName=\"nav\" Operation=\"Pop\"/></View></ViewController></N>";
		assertFalse(run(String.format(push, "Two"), "<I/>"));
		assertFalse(run(String.format(push, "Three"), "<I/>"));
		// Each back press pops one screen, from Three to Two and then to home, whichever pushed
		// screen is on top.
		a.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals("[Two]", texts(a));
		a.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals("[Home, Banner, Box %Name%]", texts(a));
	}

	@Test
	public void aModalIsShownAndDismissed() throws Exception {
		MainActivity a = TestApp.start("Screens.led");
		listen("homeLabel");
		assertFalse(run("<M t=\"gui.ShowModal\" Animation=\"None\"><TargetController t=\"gui.ViewController\" self=\"modal\">"
				+ "<View t=\"gui.Label\" Text=\"Modal\"/></TargetController></M>", "<I/>"));
		assertEquals("[Modal]", texts(a));
		assertEquals(HIDDEN, events.toString());
		events.clear();
		String dismiss = "<D t=\"gui.DismissModal\"><TargetController t=\"gui.NamedIViewController\" Name=\"modal\"/></D>";
		assertFalse(run(dismiss, "<I/>"));
		assertEquals("[Home, Banner, Box %Name%]", texts(a));
		assertEquals(SHOWN, events.toString());

		// The modal controller named in the first show can be shown again by name alone and
		// dismissed the same way.
		assertFalse(run("<M t=\"gui.ShowModal\"><TargetController t=\"gui.NamedIViewController\" Name=\"modal\"/></M>", "<I/>"));
		assertEquals("[Modal]", texts(a));
		assertFalse(run(dismiss, "<I/>"));
		assertEquals("[Home, Banner, Box %Name%]", texts(a));
	}

	@Test
	public void tabsAreSwitched() throws Exception {
		MainActivity a = TestApp.start("Tabs.led");
		assertEquals("[First tab]", texts(a));
		listen("one");
		((ViewHost) ThreadState.current().getGlobal("two")).registerListener((e, d) -> events.add("two " + e));
		List<Button> tabs = TestApp.find(a.findViewById(0x100000), Button.class);
		assertEquals("Two", tabs.get(1).getText().toString());
		assertTrue(tabs.get(0).isSelected());
		tabs.get(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[Second tab]", texts(a));
		assertTrue(tabs.get(1).isSelected());
		// Switching tabs shows the new tab first and only then hides the old one.
		assertEquals("[two WILL_SHOW, two DID_SHOW, one WILL_DISAPPEAR, one DID_DISAPPEAR]", events.toString());
	}

	@Test
	public void anAppAndAScreenAreInflatedFromData() throws Exception {
		MainActivity a = TestApp.start("InflateApp.led");
		// The placeholder stays literal until the screen is inflated with data giving Name.
		assertEquals("[Screen %Name%]", texts(a));
		assertFalse(run("<I t=\"gui.InflateIViewControllerOperation\" InflateIViewControllerName=\"screen\" Operation=\"Inflate\"/>", "<I Name=\"Zed\"/>"));
		assertEquals("[Screen Zed]", texts(a));
	}
}
