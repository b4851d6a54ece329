/*
 * Builds the native scroller for this container and hands its inner frame to the base container,
 * so children are added inside the scrolled content. createView reads the two limit flags once to
 * choose a vertical or horizontal scroller and to size the content frame, and records the
 * direction in horizontal for scrollToEnd. The scroll methods act on the scroller held in view, so
 * they need createView to have run first. reset drops the cached properties and the frame so the
 * next build reads them again.
 */
package led.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;

/**
 * A scroller around its "View" children. The content is as wide as the frame when
 * LimitContentWidthToFrame and as high as it when LimitContentHeightToFrame; it scrolls
 * sideways when only its height is limited, else up and down. Without AllowsFingerScrolling a
 * drag does not scroll it (taps still reach the children); ScrollViewOperation scrolls it.
 */
public class ScrollViewAction extends BaseGUIContainer {

	/**
	 * Raw property values, fetched once with getProperty and evaluated against the given resolver
	 * on every getter call.
	 */
	private Object limitContentHeightToFrame;
	private Object limitContentWidthToFrame;
	private Object allowsFingerScrolling;
	private FrameLayout content;
	private boolean horizontal;

	public ScrollViewAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getLimitContentHeightToFrame(ValueResolver r) {
		if (limitContentHeightToFrame == null) limitContentHeightToFrame = getProperty("LimitContentHeightToFrame");
		return evaluate(limitContentHeightToFrame, r);
	}

	public ScriptData getLimitContentWidthToFrame(ValueResolver r) {
		if (limitContentWidthToFrame == null) limitContentWidthToFrame = getProperty("LimitContentWidthToFrame");
		return evaluate(limitContentWidthToFrame, r);
	}

	public ScriptData getAllowsFingerScrolling(ValueResolver r) {
		if (allowsFingerScrolling == null) allowsFingerScrolling = getProperty("AllowsFingerScrolling");
		return evaluate(allowsFingerScrolling, r);
	}

	@Override
	protected View createView() {
		ValueResolver r = getRuntime().getContext().getResolver();
		Context ctx = ViewUtils.getMainFrame().getContext();
		boolean limitHeight = resolveBoolean(getLimitContentHeightToFrame(r), r, "LimitContentHeightToFrame");
		boolean limitWidth = resolveBoolean(getLimitContentWidthToFrame(r), r, "LimitContentWidthToFrame");
		// Horizontal only when height is limited and width is not; both limited, or neither, gives
		// a vertical scroller.
		horizontal = limitHeight && !limitWidth;
		// HorizontalScrollView and ScrollView both extend FrameLayout, so one variable can hold
		// either.
		FrameLayout scroller = horizontal ? new HorizontalScrollView(ctx) : new android.widget.ScrollView(ctx);
		content = new FrameLayout(ctx);
		// A limited side matches the scroller, while an unlimited side wraps its content and can
		// grow past the frame, which is the side that scrolls.
		scroller.addView(content, new FrameLayout.LayoutParams(
				limitWidth ? ViewUtils.MATCH_PARENT : ViewUtils.WRAP_CONTENT,
				limitHeight ? ViewUtils.MATCH_PARENT : ViewUtils.WRAP_CONTENT));
		if (!resolveBoolean(getAllowsFingerScrolling(r), r, "AllowsFingerScrolling")) {
			// Returning true consumes the event before the scroller's own onTouchEvent runs, so a
			// drag never moves it.
			scroller.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		return scroller;
	}

	@Override
	protected ViewGroup getGroup() {
		return content;
	}

	/**
	 * Scrolls to x, y in dip, within the content.
	 */
	public void scrollTo(int x, int y) {
		// Offsets are converted from dip to pixels; the platform scrollers clamp them to the
		// scrollable range.
		view.scrollTo(ViewUtils.dipToPixels(x), ViewUtils.dipToPixels(y));
	}

	public void scrollToTop() {
		view.scrollTo(0, 0);
	}

	/**
	 * The end: the bottom, or the right end of a sideways scroller.
	 */
	public void scrollToEnd() {
		// The end offset is the content size minus the viewport, floored at 0: content 1200 px
		// high in an 800 px scroller gives 400, and content shorter than the scroller gives 0.
		if (horizontal)
			view.scrollTo(Math.max(0, content.getWidth() - view.getWidth()), 0);
		else
			view.scrollTo(0, Math.max(0, content.getHeight() - view.getHeight()));
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing the cached properties makes the next createView read them again.
		limitContentHeightToFrame = limitContentWidthToFrame = allowsFingerScrolling = null;
		content = null;
	}
}
