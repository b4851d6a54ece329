/*
 * Runs the tile screen from Tiles.led and checks layout, styling, timed cycling of tile contents,
 * touch handling, and the operations on the tile container and on single tiles. The static helpers
 * are shared with MapTest: ok runs one action in its own call and reports whether it raised an
 * error, named fetches a script global, and idle advances the main looper's clock so timers fire.
 * Each test starts with cleared marks and a fresh app, so the times asserted count from start.
 */
package led.gui;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import java.util.concurrent.TimeUnit;
import led.android.MainActivity;
import led.android.TestApp;
import led.probe.Mark;
import led.probe.Run;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TilesTest {

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// Marks record which script actions ran; clearing them keeps counts from earlier tests
		// out.
		Mark.marks.clear();
		activity = TestApp.start("Tiles.led");
	}

	static void idle(long ms) {
		// Advances the main looper clock by the given time and runs everything due, which is how
		// the cycling tests step past timer periods.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Runs the script action in a call of its own; false when it reported an error. */
	static boolean ok(String xml) throws Exception {
		// A call with null data, so the action sees no input; the error flag is read before
		// endCall runs in finally.
		ScriptContext ctx = ThreadState.current().beginCall(ScriptData.nullValue(), true);
		try {
			Run.run(xml);
			return !ctx.hasError();
		} finally {
			ThreadState.current().endCall(ctx);
		}
	}

	static <T> T named(String name) {
		// The result type is chosen by the caller, often given explicitly as
		// TilesTest.<TileImpl>named.
		return led.data.IoUtils.cast(ThreadState.current().getGlobal(name));
	}

	/** The texts of the tile's visible contents. */
	static String shown(String tile) {
		String s = "";
		// Only visible contents count, so a tile on its second item yields just that item's text.
		for (ViewHost c : TilesTest.<TileImpl>named(tile).getContents())
			if (c.getView().getVisibility() == View.VISIBLE) s += ((TextView) c.getView()).getText();
		return s;
	}

	private static int dot(String tile, int i) {
		// The dots are child 3 of the tile view; each dot's colour is read from its background,
		// the current one being white.
		ViewGroup dots = (ViewGroup) ((ViewGroup) TilesTest.<TileImpl>named(tile).getView()).getChildAt(3);
		return ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
	}

	private static int page() {
		// The current page of the first ViewPager found inside the Pager tile.
		return TestApp.find(TilesTest.<TileImpl>named("Pager").getView(), ViewPager.class).get(0).getCurrentItem();
	}

	private static String op(String operation, String more) {
		return "<Op t=\"gui.TileContainerOperation\" TileContainerName=\"Tiles\" Operation=\"" + operation + "\" " + more + "/>";
	}

	private static String tileOp(String tile, String operation) {
		return "<Op t=\"gui.TileViewOperation\" TileViewName=\"" + tile + "\" Operation=\"" + operation + "\"/>";
	}

	@Test
	public void tilesAreLaidOutStyledAndCycleTheirContents() {
		ViewGroup home = (ViewGroup) TilesTest.<TileCollectionAction>named("Home").getView();
		assertSame(home.getParent(), TilesTest.<TileContainerInstance>named("Tiles").getView());
		assertEquals(2, ((ViewGroup) home.getChildAt(0)).getChildCount());
		float density = activity.getResources().getDisplayMetrics().density;
		// Sizes are in dp: 120 dp becomes 120 times the density in pixels, rounded.
		assertEquals(Math.round(120 * density), home.getChildAt(1).getHeight());
		GradientDrawable mix = (GradientDrawable) TilesTest.<TileImpl>named("Mix").getView().getBackground();
		assertArrayEquals(new int[] {0xFFFF8800, 0xFF880000}, mix.getColors());
		// Radii come as x,y pairs per corner starting top-left, so the top-left corner stays
		// square while the top-right has 4 dp.
		assertEquals(0f, mix.getCornerRadii()[0], 0.01);
		assertEquals(4 * density, mix.getCornerRadii()[2], 0.5);
		assertEquals("One", shown("News"));
		assertEquals(Color.WHITE, dot("News", 0));
		assertEquals("A", shown("Mix"));

		// At 2.2 s News has moved to its second item and lit its second dot, while Mix and the
		// pager have not changed yet, so tiles cycle on different periods.
		idle(2200);
		assertEquals("Two", shown("News"));
		assertEquals(Color.WHITE, dot("News", 1));
		assertNotEquals(Color.WHITE, dot("News", 0));
		assertEquals("A", shown("Mix"));
		assertEquals(0, page());
		idle(2000);
		assertEquals("Three", shown("News"));
		assertEquals(1, page());
		idle(2000);
		// At 6.2 s News still shows its third item, while Mix has moved to B and hides its third
		// child view.
		assertEquals("Three", shown("News"));
		assertEquals("B", shown("Mix"));
		assertEquals(View.GONE, ((ViewGroup) TilesTest.<TileImpl>named("Mix").getView()).getChildAt(2).getVisibility());
	}

	@Test
	public void aClickRunsOnClickAndAFlingMovesTheContent() {
		TileImpl news = named("News");
		// A click runs the tile's OnClick, recorded as "news", and leaves the tile selected until
		// the Screen host starts again.
		news.getView().performClick();
		assertEquals("[news]", Mark.marks.toString());
		assertTrue(news.getView().isSelected());
		TilesTest.<FragmentHost>named("Screen").start();
		assertFalse(news.getView().isSelected());

		long t = SystemClock.uptimeMillis();
		View v = news.getView();
		// A swipe from x 150 to 20 within 20 ms moves News to its next item without running
		// OnClick again, so marks still hold one entry.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 50, 0));
		assertEquals("Two", shown("News"));
		assertEquals(1, Mark.marks.size());
	}

	@Test
	public void containerOperationsSendTilesAndQueueWhileTheyMove() throws Exception {
		idle(1000);
		// Tiles sent out stop cycling: 3.2 s in, News still shows "One", and once sent back in it
		// moves on.
		assertTrue(ok(op("SendTilesOut", "AnimationType=\"FadeOutLeft\"")));
		idle(2200);
		assertEquals("tiles sent out do not cycle", "One", shown("News"));
		assertTrue(ok(op("SendTilesIn", "AnimationType=\"FadeInCircle\"")));
		idle(2200);
		assertEquals("Two", shown("News"));

		assertTrue(ok(op("SendTilesOut", "AnimationType=\"Anything\"")));
		// The new collection waits while tiles move out: right after, Home is still child 1 beside
		// the background at child 0, and after 1 s Other has replaced it.
		assertTrue(ok(op("SetTileCollectionName", "TileCollectionName=\"Other\"")));
		ViewGroup container = (ViewGroup) TilesTest.<TileContainerInstance>named("Tiles").getView();
		assertSame(TilesTest.<TileCollectionAction>named("Home").getView(), container.getChildAt(1));
		assertSame(TilesTest.<TileContainerInstance>named("Tiles").getBackground().getView(), container.getChildAt(0));
		idle(1000);
		assertEquals(2, container.getChildCount());
		assertSame(TilesTest.<TileCollectionAction>named("Other").getView(), container.getChildAt(1));
		assertEquals("Other", shown("Solo"));

		// An unknown operation and an unknown container name both report errors.
		assertFalse(ok(op("Spin", "")));
		assertFalse(ok("<Op t=\"gui.TileContainerOperation\" TileContainerName=\"None\" Operation=\"SendTilesIn\"/>"));

		// A collection with no tiles ends its fade too, and what was queued behind it runs.
		assertTrue(ok(op("SetTileCollectionName", "TileCollectionName=\"Empty\"")));
		assertTrue(ok(op("SendTilesOut", "AnimationType=\"FadeOut\"")));
		assertTrue(ok(op("SetTileCollectionName", "TileCollectionName=\"Home\"")));
		idle(1000);
		assertSame(TilesTest.<TileCollectionAction>named("Home").getView(), container.getChildAt(1));
	}

	@Test
	public void tileViewOperationsMoveStopAndStartTheContent() throws Exception {
		assertTrue(ok(tileOp("News", "ShowNext")));
		assertEquals("Two", shown("News"));
		assertTrue(ok(tileOp("News", "ShowPrevious")));
		assertEquals("One", shown("News"));
		// The operation string closes its attribute and adds Index="2", which picks the third
		// item, so indexes count from zero.
		assertTrue(ok(tileOp("News", "ShowContent\" Index=\"2")));
		assertEquals("Three", shown("News"));
		assertTrue(ok(tileOp("Pager", "ShowNext")));
		assertEquals(1, page());

		// Stopped, Mix stays on A for 4.2 s; started again, it has moved to B 4.6 s later.
		assertTrue(ok(tileOp("Mix", "StopCycling")));
		idle(4200);
		assertEquals("A", shown("Mix"));
		assertTrue(ok(tileOp("Mix", "StartCycling")));
		idle(4600);
		assertEquals("B", shown("Mix"));
		assertFalse(ok(tileOp("Mix", "Spin")));
	}
	@Test
	public void aContainerResetAndBuiltAgainShowsAndTicksItsTiles() throws Exception {
		TileContainerInstance tiles = named("Tiles");
		ViewGroup frame = (ViewGroup) tiles.getView().getParent();
		// Detaches and resets the container, then rebuilds it into the same frame inside a call,
		// to check that its tiles show and cycle again.
		frame.removeView(tiles.getView());
		tiles.reset();
		idle(1000);
		ScriptContext ctx = ThreadState.current().beginCall(ScriptData.nullValue(), true);
		tiles.updateContent(null, frame);
		ThreadState.current().endCall(ctx);
		assertTrue(ok(op("SetTileCollectionName", "TileCollectionName=\"Home\"")));
		idle(2200);
		assertEquals("Two", shown("News"));
		assertTrue(ok(op("SendTilesOut", "AnimationType=\"FadeOut\"")));
		assertTrue(ok(op("SetTileCollectionName", "TileCollectionName=\"Other\"")));
		idle(1000);
		assertSame(TilesTest.<TileCollectionAction>named("Other").getView(), ((ViewGroup) tiles.getView()).getChildAt(1));
	}
}
