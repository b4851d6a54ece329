/*
 * Replaces TileImpl's stacked contents with a ViewPager. placeContents builds the pager, and its
 * adapter hands out the content views by position. Page changes, including those from user drags,
 * report back through shown, so the dots and the cycle timer follow. showContent only moves the
 * pager and calls shown, so tick, step and the operations inherited from TileImpl work unchanged.
 */
package led.gui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.android.ViewUtils;

/**
 * A tile whose contents are the pages of a pager: they cycle as a TileView's do, scrolling when a
 * TransitionStyle is set, and the user drags them when AllowSwipe is on.
 */
public class TileViewPagerImpl extends TileImpl {

	private ViewPager pager;

	public TileViewPagerImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	@Override
	protected void placeContents(FrameLayout tile) {
		// AllowSwipe is read once, when the pager is built. When it is off, both touch methods
		// return false and the pager ignores drags.
		final boolean swipe = flag("AllowSwipe");
		pager = new ViewPager(tile.getContext()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return swipe && super.onInterceptTouchEvent(ev);
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				return swipe && super.onTouchEvent(ev);
			}
		};
		pager.setId(ViewUtils.nextId());
		for (ViewHost c : getContents()) {
			// Contents are built with a null parent because the adapter adds each view to the
			// pager. Each page gets the click listener itself, since the pager takes the touches.
			c.updateContent(this, null);
			if (getOnClick() != null) c.getView().setOnClickListener(clicks);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return getContents().size();
			}

			@Override
			public boolean isViewFromObject(View v, Object page) {
				// The page objects are the views themselves, as instantiateItem returns them.
				return v == page;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = getContents().get(position).getView();
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object page) {
				container.removeView((View) page);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// setCurrentItem can also trigger this, so shown may run twice for one change with
				// the same index, which only sets the same values again.
				shown(position);
			}
		});
		// a page pressed shows the tile pressed
		pager.setAddStatesFromChildren(true);
		tile.setAddStatesFromChildren(true);
		tile.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void showContent(int index, String transition, boolean forward) {
		// The pager scrolls smoothly for any non-empty transition, so Fade and Slide both show as
		// a scroll.
		pager.setCurrentItem(index, !transition.isEmpty());
		shown(index);
	}

	@Override
	public void reset() {
		super.reset();
		// The next doInit builds a new pager.
		pager = null;
	}
}
