/*
 * Drives the container views of the Layouts and Scratch scripts in a running app and checks their
 * layout numbers, their scrolling and the scratch card's reveal. Each test starts an app, keeps
 * the view with id 0x100000 as root and finds children by type under it. click presses buttons by
 * their text and lets the main looper run, so the operations those buttons start take effect.
 * Native graphics mode lets the card's drawn pixels be read back.
 */
package led.gui;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The views that hold views, in a running app: where they put their children and how they move. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContainersTest {

	/**
	 * Set by each test after starting its app; click searches only below it.
	 */
	private View root;

	@Before
	public void clear() {
		Mark.marks.clear();
	}

	/**
	 * Clicks every button with this text, then runs the main looper's pending work so the effects
	 * are visible to the next assertion.
	 */
	private void click(String text) {
		for (Button b : TestApp.find(root, Button.class)) {
			if (b.getText().toString().equals(text)) b.performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	private static LinearLayout.LayoutParams params(View v) {
		return (LinearLayout.LayoutParams) v.getLayoutParams();
	}

	@Test
	public void aLinearLayoutLinesItsViewsUpWithItsMarginsAndASeriesGivesThemItsDefaultSize() throws Exception {
		root = TestApp.start("Layouts.led").findViewById(0x100000);
		LinearLayout line = TestApp.find(root, LinearLayout.class).get(0);
		assertEquals(LinearLayout.HORIZONTAL, line.getOrientation());
		assertEquals(4, line.getPaddingLeft());
		assertEquals(10, line.getPaddingTop());
		assertEquals("A", ((TextView) line.getChildAt(0)).getText().toString());
		assertEquals(50, params(line.getChildAt(0)).width);
		assertEquals(6, params(line.getChildAt(1)).leftMargin);
		assertEquals(1, params(line.getChildAt(1)).weight, 0);
		assertEquals(300 - 4 - 4 - 50 - 6, line.getChildAt(1).getWidth());

		LinearLayout series = TestApp.find(root, LinearLayout.class).get(1);
		assertEquals(LinearLayout.HORIZONTAL, series.getOrientation());
		// The series gives its first child its default size, 30 by 20; the second keeps its own
		// width of 50 but takes the default height.
		assertEquals(30, series.getChildAt(0).getWidth());
		assertEquals(20, series.getChildAt(0).getHeight());
		assertEquals(50, series.getChildAt(1).getWidth());
		assertEquals(20, series.getChildAt(1).getHeight());
	}

	@Test
	public void aScrollViewScrollsItsContentOnOperations() throws Exception {
		root = TestApp.start("Layouts.led").findViewById(0x100000);
		ScrollView scroll = TestApp.find(root, ScrollView.class).get(0);
		assertEquals("E", TestApp.find(scroll, TextView.class).get(0).getText().toString());
		click("Bottom");
		// Bottom scrolls to the content height 1000 less the viewport 100, that is 900; To goes to
		// 30 and Top back to 0.
		assertEquals(1000 - 100, scroll.getScrollY());
		click("To");
		assertEquals(30, scroll.getScrollY());
		click("Top");
		assertEquals(0, scroll.getScrollY());

		HorizontalScrollView sideways = TestApp.find(root, HorizontalScrollView.class).get(0);
		// A drag from x 300 down to 0 in steps of 20, followed by the lift, must leave the
		// horizontal scroll at 0.
		sideways.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		for (int x = 280; x >= 0; x -= 20) {
			sideways.dispatchTouchEvent(MotionEvent.obtain(0, 10 * x, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		sideways.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 10, 0));
		assertEquals(0, sideways.getScrollX());
	}

	@Test
	public void aScratchCardIsRubbedAwayAndRevealedOrCoveredByOperations() throws Exception {
		root = TestApp.start("Scratch.led").findViewById(0x100000);
		ViewGroup card = (ViewGroup) TestApp.find(root, TextView.class).get(0).getParent();
		View cover = card.getChildAt(1);
		// Horizontal strokes 20 apart are rubbed across the card until the cover is gone; after
		// the first stroke nothing is revealed yet, so a single stroke is not enough.
		for (int y = 10; y < 100 && cover.getVisibility() == View.VISIBLE; y += 20) {
			cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
			cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
			cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y, 0));
			if (y == 10) assertEquals("[]", Mark.marks.toString());
		}
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals("[revealed]", Mark.marks.toString());
		// Cover makes the cover visible again, and the pixel at (50, 10), rubbed by the first
		// stroke, is drawn in the cover colour again; Reveal then hides it without a second
		// revealed mark.
		click("Cover");
		assertEquals(View.VISIBLE, cover.getVisibility());
		android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
		cover.draw(new android.graphics.Canvas(drawn));
		assertEquals(0xFF808080, drawn.getPixel(50, 10));
		click("Reveal");
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals("[revealed]", Mark.marks.toString());
	}
}
