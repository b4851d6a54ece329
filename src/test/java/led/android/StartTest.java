/*
 * Starts MainActivity on test scripts through TestApp and checks the views that result, the asset
 * copy on a fresh install, and the order of lifecycle actions, using probe marks that are cleared
 * before each test. The size checks convert script dp and sp values to pixels with the display
 * density.
 */
package led.android;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import app.core.Parser;
import java.io.File;
import java.util.List;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void clear() {
		Mark.marks.clear();
	}

	@Test
	public void theStartScriptShowsItsLabel() throws Exception {
		MainActivity activity = TestApp.start("Main.led");
		List<TextView> labels = TestApp.find(activity.findViewById(0x100000), TextView.class);
		assertEquals(1, labels.size());
		TextView label = labels.get(0);
		assertEquals("Hello from the script", label.getText().toString());
		// Text size 24 is in sp, so the pixel size is 24 times scaledDensity.
		assertEquals(24 * activity.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, label.getGravity());
		assertEquals(View.VISIBLE, label.getVisibility());
	}

	@Test
	public void aScreenShowsEachOfItsViews() throws Exception {
		MainActivity activity = TestApp.start("TwoLabels.led");
		List<TextView> labels = TestApp.find(activity.findViewById(0x100000), TextView.class);
		assertEquals(2, labels.size());
		TextView first = labels.get(0);
		assertEquals("First", first.getText().toString());
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, first.getGravity());
		assertEquals(2, first.getMaxLines());
		float density = activity.getResources().getDisplayMetrics().density;
		// A width of 100 dp becomes round(100 × density) pixels, checked to within one pixel.
		assertEquals(Math.round(100 * density), first.getLayoutParams().width, 1);
		assertEquals("Second", labels.get(1).getText().toString());
		assertEquals(View.GONE, labels.get(1).getVisibility());
	}

	@Test
	public void anAssetCopyOnAFreshInstallMakesTheFoldersAndCopiesTheFiles() throws Exception {
		ActivityController<MainActivity> controller = TestApp.create("Main.led");
		// Set before setup so that creating the activity takes the asset-copy path.
		controller.get().needsAssetCopy = true;
		controller.setup();
		assertTrue(new File(System.getProperty("AndroidRootPath") + "led/photo.png").isFile());
	}

	@Test
	public void theLifecycleRunsItsActionsInOrder() throws Exception {
		// setup takes the activity through create, start and resume, which produces the four marks
		// in this order.
		ActivityController<MainActivity> controller = TestApp.create("Lifecycle.led").setup();
		assertEquals("[load, screen built, loaded, foreground]", Mark.marks.toString());
		controller.pause();
		assertEquals("background", Mark.marks.get(4));

		// A transaction committed while paused is not applied; it is applied only after resume and
		// a looper idle.
		FragmentTransaction tx = controller.get().getSupportFragmentManager().beginTransaction();
		Fragment late = new Fragment();
		tx.add(late, "late");
		MainActivity.commitTransaction(tx, null, null);
		ShadowLooper.idleMainLooper();
		assertFalse(late.isAdded());
		controller.resume();
		ShadowLooper.idleMainLooper();
		assertTrue(late.isAdded());
		assertEquals("foreground", Mark.marks.get(5));

		Application app = RuntimeEnvironment.getApplication();
		// Broadcasts the message intent to this package, and the script's handler marks the
		// message text.
		app.sendBroadcast(new Intent("led.android.RECIEVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra(ViewUtils.MESSAGE_ACTION, "hi"));
		ShadowLooper.idleMainLooper();
		assertEquals("message hi", Mark.marks.get(6));
		MainActivity.sendPushInfo(Parser.parseJson("{\"alert\":\"news\"}"));
		assertEquals("push news", Mark.marks.get(7));

		final boolean[] clicked = {false};
		Button back = new Button(controller.get());
		back.setOnClickListener(v -> clicked[0] = true);
		// With a back button set, onBackPressed fires that button's click listener.
		MainActivity.setBackButton(back);
		controller.get().onBackPressed();
		assertTrue(clicked[0]);
	}
}
