/*
 * Shows alert, progress and action-list dialogs through gui operations on a started Screens app,
 * and checks them through Robolectric's dialog shadows. Each call is expected to make run answer
 * false, except the one with an unknown operation. The actions run from dialog buttons and list
 * items expand %Name% from the input given to run, as the marks show.
 */
package led.gui;

import static led.gui.ScreensTest.run;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Before
	public void start() throws Exception {
		TestApp.start("Screens.led");
		Mark.marks.clear();
	}

	@Test
	public void aDialogIsShownAndItsButtonRunsItsAction() throws Exception {
		assertFalse(run("<A t=\"gui.AlertDialogOperation\" Operation=\"Show\"><AlertDialog t=\"gui.AlertDialog\" Title=\"Sure?\" "
				+ "Message=\"Delete %Name%\" AddCancelButton=\"Yes\"><TitledAction Title=\"Yes\"><Action t=\"probe.Mark\" Text=\"yes %Name%\"/>"
				+ "</TitledAction></AlertDialog></A>", "<I Name=\"Ann\"/>"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The message is expanded from the input, and AddCancelButton adds a Cancel negative
		// button that runs nothing.
		assertEquals("Delete Ann", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("[]", Mark.marks.toString());
		// The positive button runs the titled action, and its mark appears only once the main
		// looper has run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[yes Ann]", Mark.marks.toString());
	}

	@Test
	public void aWaitingMessageShowsProgressUntilDismissed() throws Exception {
		// An AlertDialog given only a name and no type shows a determinate progress dialog; the
		// later calls naming wait act on that same dialog.
		assertFalse(run("<A t=\"gui.AlertDialogOperation\" Operation=\"Show\"><AlertDialog n=\"wait\"/></A>", "<I/>"));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(dialog.isIndeterminate());
		assertFalse(run("<A t=\"gui.AlertDialogOperation\" Operation=\"SetProgress\" Progress=\"42.9\"><AlertDialog n=\"wait\"/></A>", "<I/>"));
		// Progress 42.9 is cut to 42, not rounded to 43.
		assertEquals(42, dialog.getProgress());
		assertFalse(run("<A t=\"gui.AlertDialogOperation\" Operation=\"Dismiss\"><AlertDialog n=\"wait\"/></A>", "<I/>"));
		assertFalse(dialog.isShowing());
		// Blink is no known operation, so run answers true.
		assertTrue(run("<A t=\"gui.AlertDialogOperation\" Operation=\"Blink\"><AlertDialog n=\"wait\"/></A>", "<I/>"));
	}

	@Test
	public void anActionListRunsThePickedAction() throws Exception {
		assertFalse(run("<S t=\"gui.ShowActionList\" Title=\"Pick\"><TitledActionList t=\"gui.TitledActionList\">"
				+ "<TitledAction Title=\"A\"><Action t=\"probe.Mark\" Text=\"a\"/></TitledAction>"
				+ "<TitledAction t=\"gui.TitledAction\" Title=\"B %Name%\"><Action t=\"probe.Mark\" Text=\"b %Name%\"/></TitledAction>"
				+ "</TitledActionList></S>", "<I Name=\"Bo\"/>"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Titles are expanded from the input, so the second item reads B Bo; TitledAction works
		// both with and without a t attribute.
		assertEquals("B Bo", dialog.getListView().getAdapter().getItem(1).toString());
		// Picking item 1 runs the second action at once, with no looper step needed.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("[b Bo]", Mark.marks.toString());
	}
}
