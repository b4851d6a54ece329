/*
 * Starts one small app per test, finds its views by type under a view looked up by a fixed id, and
 * checks what each control draws and what its script operations do. view starts a script when
 * given one and otherwise searches the last root again, so later lookups in a test refer to the
 * same app. click presses every button with a given text and idles the looper so the resulting
 * actions have run. Native graphics mode lets the tests read real pixels from drawn bitmaps.
 */
package led.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.VideoView;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import led.android.MainActivity;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/** The single views, each in a running app: what they show and what their operations do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

	/**
	 * Set by view whenever a script is started; calls with a null script search it again.
	 */
	private View root;

	@Before
	public void clear() {
		Mark.marks.clear();
	}

	private <T extends View> T view(String script, Class<T> type, int index) throws Exception {
		if (script != null) root = TestApp.start(script).findViewById(0x100000);
		// The index counts views of that type in the order TestApp.find returns them.
		return TestApp.find(root, type).get(index);
	}

	private void click(String text) {
		for (Button b : TestApp.find(root, Button.class)) {
			// Every matching button is clicked, not only the first.
			if (b.getText().toString().equals(text)) b.performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aButtonShowsItsStatesAndABackImageMakesItTheBackButtonWhileShown() throws Exception {
		Button back = view("Buttons.led", Button.class, 0);
		Button off = view(null, Button.class, 1);
		assertEquals("Back", back.getText().toString());
		// Reading a pixel of the background bitmap shows the image was decoded and set, not just a
		// plain colour.
		assertEquals(0xFF2060E0, ((BitmapDrawable) back.getBackground()).getBitmap().getPixel(0, 0));
		assertEquals(40, back.getLayoutParams().height);
		assertFalse(off.isEnabled());
		assertTrue(off.isSelected());
		assertEquals(0xFFFF0000, off.getCurrentTextColor());
		assertEquals(20, off.getTextSize(), 0.01);

		MainActivity activity = (MainActivity) back.getContext();
		// While a button with a back image is shown, the back key runs its action, recorded as
		// "back"; after a restart the button keeps no click listener.
		activity.onBackPressed();
		assertEquals("[back]", Mark.marks.toString());
		MainActivity.appRuntime.getRootController().restart();
		assertFalse(back.hasOnClickListeners());
	}

	@Test
	public void aButtonShowsAnImageFromAFile() throws Exception {
		// Not an asset name, so the image is read from its file (this tree's copy of back.png).
		Button button = view("FileImage.led", Button.class, 0);
		assertEquals(0xFF2060E0, ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void aPanelHoldsItsViewsOnAGradientWithTheCornersItRounds() throws Exception {
		Button back = view("Buttons.led", Button.class, 0);
		ViewGroup panel = (ViewGroup) back.getParent();
		GradientDrawable background = (GradientDrawable) panel.getBackground();
		assertArrayEquals(new int[] {0xFFFF0000, 0xFF0000FF}, background.getColors());
		// Eight values, an x and y per corner starting top-left: the first three corners are
		// rounded by 8 and the last stays square.
		assertEquals("[8.0, 8.0, 8.0, 8.0, 8.0, 8.0, 0.0, 0.0]", Arrays.toString(background.getCornerRadii()));
		assertEquals(200, panel.getLayoutParams().width);
		// The Blank beside it adds no view.
		assertEquals(2, ((ViewGroup) panel.getParent()).getChildCount());
	}

	@Test
	public void anImageShowsItsPictureFramedAndDropsItWhenTheScreenGoes() throws Exception {
		// AsyncTasks run at once on the calling thread, so the image has loaded before the first
		// assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ImageControl image = view("Image.led", ImageControl.class, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		Bitmap drawn = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(drawn));
		// Different colours at the corner, the top edge and the centre show the frame drawn around
		// the picture.
		assertEquals(0xFF0000FF, drawn.getPixel(0, 0));
		assertEquals(0xFFFF0000, drawn.getPixel(50, 1));
		assertEquals(0xFF20A040, drawn.getPixel(50, 30));
		// The second image is gone, and the third is gone yet still holds its loaded bitmap.
		assertEquals(View.GONE, view(null, ImageControl.class, 1).getVisibility());
		ImageControl hidden = view(null, ImageControl.class, 2);
		assertEquals(View.GONE, hidden.getVisibility());
		assertEquals(30, ((BitmapDrawable) hidden.getDrawable()).getBitmap().getHeight());
		// An image set to a path, to nothing and to the path again shows the picture again.
		ImageAction pic = (ImageAction) ThreadState.current().getGlobal("pic");
		for (String path : new String[] {"photo.png", "", "photo.png"}) {
			ScriptContext ctx = ThreadState.current().beginCall(ScriptData.wrap(path), true);
			pic.updateVisibility();
			ThreadState.current().endCall(ctx);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(((BitmapDrawable) view(null, ImageControl.class, 3).getDrawable()).getBitmap());

		// Restarting the root controller drops the first image's bitmap.
		MainActivity.appRuntime.getRootController().restart();
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void aProgressBarShowsItsProgressAndAnIndicatorStopsAndStarts() throws Exception {
		assertEquals(250, view("Progress.led", ProgressBar.class, 0).getProgress());
		ProgressBar spinner = view(null, ProgressBar.class, 1);
		assertTrue(spinner.isIndeterminate());
		// Stop hides the indeterminate spinner and Start shows it again.
		click("Stop");
		assertEquals(View.GONE, spinner.getVisibility());
		click("Start");
		assertEquals(View.VISIBLE, spinner.getVisibility());
	}

	@Test
	public void aPickerShowsItsItemsAndRunsOnSelectWithThePickedOne() throws Exception {
		NumberPicker picker = view("Picker.led", NumberPicker.class, 0);
		assertEquals("[item 0, item 1, item 2]", Arrays.toString(picker.getDisplayedValues()));
		// The picker starts on 1 and Select moves it to 2; two marks are recorded in order, the
		// first after Select and "picked 0" from the change listener.
		assertEquals(1, picker.getValue());
		click("Select");
		assertEquals(2, picker.getValue());
		picker.setValue(0);
		// The listener is called directly with old value 2 and new value 0.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 2, 0);
		assertEquals("[got 2, picked 0]", Mark.marks.toString());
	}

	@Test
	public void aWebViewLoadsRunsItsEventsAndItsBridgeAndTakesOperations() throws Exception {
		android.webkit.WebView web = view("Web.led", android.webkit.WebView.class, 0);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://example.com/start", shadow.getLastLoadedUrl());
		click("Html");
		assertEquals("hello", shadow.getLastLoadDataWithBaseURL().data);
		// Firing the page-load callbacks records "started" and then "loaded".
		shadow.performSuccessfulPageLoadClientCallbacks();
		click("Url");
		assertEquals("http://example.com/next", shadow.getLastLoadedUrl());
		JavascriptBridge bridge = (JavascriptBridge) shadow.getJavascriptInterface("Android");
		// The page calls the bridge on a thread of its own, here twice before the UI thread runs.
		Thread page = new Thread(() -> { bridge.deviceCallback("{\"a\":1}"); bridge.deviceCallback("{\"b\":2}"); });
		page.start();
		page.join();
		// Both bridge calls come out on the main looper in the order they were made.
		ShadowLooper.idleMainLooper();
		assertEquals("[started, loaded, js {\"a\":1}, js {\"b\":2}]", Mark.marks.toString());

		shadow.pushEntryToHistory("http://example.com/1");
		shadow.pushEntryToHistory("http://example.com/2");
		click("Back");
		assertEquals(1, shadow.getGoBackInvocations());
		// Stderr is captured to check that the unknown operation Fly is reported there rather than
		// thrown, and restored in finally even if the click fails.
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors));
		try {
			click("Fly");
		} finally {
			System.setErr(err);
		}
		assertTrue(errors.toString().contains("Unknown string operation: Fly"));
	}

	@Test
	public void aVideoLoadsItsUrlAndPlaysPausesAndStops() throws Exception {
		VideoView video = view("Video.led", VideoView.class, 0);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("http://example.com/clip.mp4", shadow.getVideoURIString());
		// The second video has no URI set.
		assertNull(shadowOf(view(null, VideoView.class, 1)).getVideoURIString());
		click("Play");
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		click("Pause");
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		click("Play");
		click("Stop");
		// Stop leaves the state at PAUSE with the position back at 0.
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		assertEquals(0, video.getCurrentPosition());
	}
}
