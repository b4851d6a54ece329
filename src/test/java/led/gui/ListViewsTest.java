/*
 * Starts the table, pager, carousel and pager-items scripts and checks what their list views and
 * pagers show. It also checks which OnClick and lazy-load actions they run and how they look after
 * a screen above them is pushed and popped. texts reads the visible text views in view order, and
 * start returns the views of one type under the view with id 0x100000.
 */
package led.gui;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import led.android.MainActivity;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

	@Before
	public void clear() {
		Mark.marks.clear();
	}

	/**
	 * Text views that are not themselves VISIBLE are skipped.
	 */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : TestApp.find(root, TextView.class)) {
			if (t.getVisibility() == View.VISIBLE) texts.add(t.getText().toString());
		}
		return texts;
	}

	private static <T extends View> List<T> start(String script, Class<T> type) throws Exception {
		MainActivity activity = TestApp.start(script);
		return TestApp.find(activity.findViewById(0x100000), type);
	}

	@Test
	public void aTableShowsItsCellsRunsOnClickAndLoadsMoreAtTheEnd() throws Exception {
		List<ListView> tables = start("Table.led", ListView.class);
		ListView names = tables.get(0);
		assertEquals("[Ann, Bob]", texts(names).toString());
		// The lazy-load action has already run once while the table was built, with %Name% left
		// unexpanded.
		assertEquals("[more %Name%]", Mark.marks.toString());

		View bob = names.getChildAt(1);
		// Clicking row 1 runs OnClick with Bob's item and checks that row.
		names.performItemClick(bob, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("clicked Bob", Mark.marks.get(1));
		assertEquals(1, names.getCheckedItemPosition());
		// ReloadData built the cells anew; ScrollToRow brought the last one in, which ran the
		// lazy-load action with its item.
		assertEquals("Bob", ((TextView) names.getChildAt(0)).getText().toString());
		assertNotSame(bob, names.getChildAt(0));
		assertEquals(2, names.getLastVisiblePosition());
		assertEquals("[more %Name%, clicked Bob, more Cid]", Mark.marks.toString());

		// The second table has no rows and shows its empty text in its parent instead.
		assertEquals(0, tables.get(1).getChildCount());
		assertEquals("[Nothing here]", texts((View) tables.get(1).getParent()).toString());

		ListView sections = tables.get(2);
		assertEquals("[A, a1, a2, B, b1]", texts(sections).toString());
		// Position 3 is the section header B, which cannot be selected.
		assertFalse(sections.getAdapter().isEnabled(3));
		int height = 0;
		for (int i = 0; i < sections.getChildCount(); i++) {
			height += sections.getChildAt(i).getHeight() + (i > 0 ? sections.getDividerHeight() : 0);
		}
		// The list is exactly as tall as its rows plus the dividers between them, and a header row
		// is 20 density-independent pixels rounded to whole pixels.
		assertEquals(height, sections.getHeight());
		assertEquals(Math.round(20 * sections.getResources().getDisplayMetrics().density), sections.getChildAt(0).getHeight());
	}

	@Test
	public void aPagerShowsAPagePerItemFromItsIndex() throws Exception {
		List<ViewPager> pagers = start("Pager.led", ViewPager.class);
		ViewPager pager = pagers.get(0);
		// The pager starts at item 1 with all three pages built.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("[Ann, Bob, Cid]", texts(pager).toString());

		TestApp.find(pager, TextView.class).get(0).performClick();
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		// One page is kept on each side of the current one.
		assertEquals("[Bob, Cid]", texts(pager).toString());
		TestApp.find(pager, TextView.class).get(1).performClick();
		assertEquals("[clicked Bob, clicked Cid]", Mark.marks.toString());

		// The second pager on the screen has no pages.
		assertEquals(0, pagers.get(1).getChildCount());
	}

	@Test
	public void aPagerAndACarouselAreShownAgainAtTheirIndexWhenTheScreenAboveGoes() throws Exception {
		ViewPager pager = null;
		for (String script : new String[] {"Pager.led", "Carousel.led"}) {
			pager = start(script, ViewPager.class).get(0);
			// Pushing a screen onto nav and popping it must leave the pager shown at item 1,
			// scrolled by one page width plus margin.
			assertFalse(ScreensTest.run("<N t=\"gui.NavigationOperation\" NavigationControllerName=\"nav\" Operation=\"Push\">"
					+ "<ViewController t=\"gui.ViewController\"><View t=\"gui.Label\" Text=\"Top\"/></ViewController></N>", "<I/>"));
			assertFalse(ScreensTest.run("<N t=\"gui.NavigationOperation\" NavigationControllerName=\"nav\" Operation=\"Pop\"/>", "<I/>"));
			assertTrue(pager.isShown());
			assertEquals(1, pager.getCurrentItem());
			assertEquals(pager.getWidth() + pager.getPageMargin(), pager.getScrollX());
			// The page at the current position is tapped.
			for (TextView t : TestApp.find(pager, TextView.class)) {
				View page = t;
				while (page.getParent() != pager) page = (View) page.getParent();
				// Only the page whose left edge matches the scroll position, the current one, is
				// tapped, so each script adds one clicked Bob.
				if (page.getLeft() == pager.getScrollX()) t.performClick();
			}
		}
		assertEquals("[clicked Bob, clicked Bob]", Mark.marks.toString());
		// The carousel's pages are built anew, so they turn again while it pages.
		pager.beginFakeDrag();
		// A drag of half a page, width plus margin, to the left.
		pager.fakeDragBy(-(pager.getWidth() + pager.getPageMargin()) / 2f);
		for (TextView page : TestApp.find(pager, TextView.class))
			if (page.getText().toString().equals("Bob")) assertEquals(30, page.getRotationY(), 0.5);
	}

	@Test
	public void aPagerShowsItsItemsAsTheyAreNowWhenItsScreenIsShownAgain() throws Exception {
		View root = TestApp.start("PagerItems.led").findViewById(0x100000);
		List<ViewPager> pagers = TestApp.find(root, ViewPager.class);
		// Each round pushes a screen whose button sets the Items of a Pager and a Carousel and pops it again.
		String[][] rounds = {{"Push", "Three", "[page Kyiv, page Lima]", "[car Bern, car Kyiv, car Lima]"},
				{"Push", "Two", "[page Doha, page Suva]", "[car Doha, car Suva]"}};
		// round[0] and round[1] are the buttons pressed in turn; round[2] and round[3] are the
		// sorted texts expected from the pager and the carousel.
		for (String[] round : rounds) {
			for (int i = 0; i < 2; i++) {
				for (Button b : TestApp.find(root, Button.class))
					if (b.getText().toString().equals(round[i])) b.performClick();
				ShadowLooper.idleMainLooper();
			}
			for (int i = 0; i < 2; i++) {
				List<String> pages = texts(pagers.get(i));
				// Sorting makes the check independent of the order of pages among the pager's
				// children.
				Collections.sort(pages);
				assertEquals(round[2 + i], pages.toString());
			}
		}
	}

	@Test
	public void aCarouselTurnsItsNeighboursAndLetsGoWhenItsScreenGoes() throws Exception {
		List<CarouselPager> carousels = start("Carousel.led", CarouselPager.class);
		CarouselPager carousel = carousels.get(0);
		assertEquals(1, carousel.getCurrentItem());
		List<TextView> pages = TestApp.find(carousel, TextView.class);
		assertEquals("[Ann, Bob, Cid]", texts(carousel).toString());
		// For Ann, Bob and Cid: the current page is at scale 0.8 and not turned, while its
		// neighbours are at 0.6 and turned 60 degrees, positive on the left and negative on the
		// right.
		float[][] at = {{0.6f, 60}, {0.8f, 0}, {0.6f, -60}};
		for (int i = 0; i < 3; i++) {
			assertEquals(at[i][0], pages.get(i).getScaleX(), 0.001);
			assertEquals(at[i][1], pages.get(i).getRotationY(), 0.001);
		}

		// Half way to the next page both pages are at scale 0.7, turned 30 degrees either way.
		carousel.beginFakeDrag();
		// Halfway the values lie midway between those of a neighbour and the current page: (0.8 +
		// 0.6) / 2 = 0.7 and 60 / 2 = 30.
		carousel.fakeDragBy(-(carousel.getWidth() + carousel.getPageMargin()) / 2f);
		assertEquals(0.7f, pages.get(1).getScaleY(), 0.01);
		assertEquals(30, pages.get(1).getRotationY(), 0.5);
		assertEquals(0.7f, pages.get(2).getScaleY(), 0.01);
		assertEquals(-30, pages.get(2).getRotationY(), 0.5);
		carousel.endFakeDrag();

		// Bob's page, now a neighbour of the current one, runs OnClick with its own item.
		assertEquals(2, carousel.getCurrentItem());
		pages.get(1).performClick();
		assertEquals("[clicked Bob]", Mark.marks.toString());

		// Restarting the root controller takes the carousel's screen away: its adapter is cleared
		// and the second carousel holds no pages.
		MainActivity.appRuntime.getRootController().restart();
		ShadowLooper.idleMainLooper();
		assertNull(carousel.getAdapter());
		assertEquals(0, carousels.get(1).getChildCount());
	}
}
