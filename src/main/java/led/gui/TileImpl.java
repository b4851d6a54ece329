/*
 * Runs one tile. doInit builds the view once: placeContents stacks the content views and installs
 * swipe handling, then the page-dot row and click handling are added, and showContent shows the
 * current content. Every content change goes through step or showContent and ends in shown, which
 * records the index, restarts the elapsed time and recolours the dots. Changes come from tick, a
 * swipe, or the public showNext, showPrevious and showContent that TileViewOperationImpl calls.
 * Properties are read through a per-instance cache of raw values and evaluated on every read, so
 * they follow script state. TileViewPagerImpl overrides placeContents and showContent to use a
 * pager instead.
 */
package led.gui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;
import led.android.ViewUtils;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * One tile: its "View" children are its contents, one shown at a time. While its collection is
 * shown the content moves on every ContentCycleDelay seconds (ContentCycleStyle Serial in order,
 * Random at random; past the last one only with AutoRepeat), with the TransitionStyle Fade, Slide
 * or none. A swipe (AllowSwipe) moves it by hand. The tile has a background (BackgroundColor, or a
 * gradient GradientFromColor to GradientToColor), a border (TileBorderWidth in dip,
 * TileBorderColor), TileCornerRadius on the Corner*Rounded corners, page dots PageDotsOffset dip
 * above its bottom (ShowPageDots), and an OnClick action; a click shows as pressed unless
 * InvisibleClick, and with StayPressedOnClick stays so until the tile is shown again.
 */
public class TileImpl extends BaseGUIController implements Tile {

	/**
	 * ARGB colours: DOT_ON marks the current content's dot, DOT_OFF the others, and PRESSED fills
	 * the foreground while the tile is pressed or selected.
	 */
	private static final int DOT_ON = Color.WHITE;
	private static final int DOT_OFF = 0x80FFFFFF;
	private static final int PRESSED = 0x55000000;

	/**
	 * Raw property objects keyed by name. A null raw value is stored, but it is fetched again on
	 * each call because of the null check. reset clears the map.
	 */
	private final HashMap<String, Object> properties = new HashMap<String, Object>();
	private ArrayList<ViewHost> contents;
	private Action onClick;
	/**
	 * One dot per content, in content order, so dot i belongs to content i. It is built in doInit
	 * and set to null by reset.
	 */
	private LinearLayout dots;
	/** Index of the content shown. */
	protected int current;
	/** ms since the content last changed. */
	private int elapsed;
	/** Off between StopCycling and StartCycling. */
	private boolean cycling = true;
	/** Off between prepareFadeOut and prepareFadeIn: a tile sent out does not cycle. */
	private boolean shown = true;

	public TileImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	/** The raw property is looked up once; it is resolved on every call. */
	protected ScriptData property(String name) {
		Object raw = properties.get(name);
		if (raw == null) {
			raw = getProperty(name);
			properties.put(name, raw);
		}
		return evaluate(raw, getRuntime().getContext().getResolver());
	}

	protected String string(String name) {
		String s = resolveString(property(name), getRuntime().getContext().getResolver(), name);
		return s == null ? "" : s;
	}

	protected boolean flag(String name) {
		return resolveBoolean(property(name), getRuntime().getContext().getResolver(), name);
	}

	protected double number(String name) {
		return resolveDouble(property(name), getRuntime().getContext().getResolver(), name);
	}

	public List<ViewHost> getContents() {
		if (contents == null) {
			contents = IoUtils.cast(findChildren("View", false));
		}
		return contents;
	}

	public Action getOnClick() {
		if (onClick == null) {
			onClick = getChild("OnClick");
		}
		return onClick;
	}

	@Override
	protected View createView() {
		return new FrameLayout(ViewUtils.getMainFrame().getContext());
	}

	@Override
	public void doInit(ViewHost parentGUI, ViewGroup parentContainer) {
		// initialized is read before super.doInit runs, so only the first call builds contents,
		// dots and click handling. Later calls do only what super.doInit does.
		boolean first = !initialized;
		super.doInit(parentGUI, parentContainer);
		if (!first) return;
		FrameLayout tile = (FrameLayout) view;
		placeContents(tile);
		dots = new LinearLayout(tile.getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// PageDotsOffset is cut to a whole number of dip before it is converted to pixels.
		lp.bottomMargin = ViewUtils.dipToPixels((int) number("PageDotsOffset"));
		tile.addView(dots, lp);
		for (int i = 0; i < getContents().size(); i++) {
			View dot = new View(tile.getContext());
			GradientDrawable round = new GradientDrawable();
			round.setShape(GradientDrawable.OVAL);
			dot.setBackground(round);
			// Each dot is 6 dip square with half that as margin on either side; size / 2 is
			// integer division.
			int size = ViewUtils.dipToPixels(6);
			LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(size, size);
			dp.setMargins(size / 2, 0, size / 2, 0);
			dots.addView(dot, dp);
		}
		// Dots are shown only when ShowPageDots is on and there are at least two contents.
		dots.setVisibility(flag("ShowPageDots") && getContents().size() > 1 ? View.VISIBLE : View.GONE);
		if (getOnClick() != null) {
			// With InvisibleClick the listener is still installed; only the pressed foreground is
			// left out.
			if (!flag("InvisibleClick")) {
				StateListDrawable pressed = new StateListDrawable();
				pressed.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(PRESSED));
				// The selected state uses the same overlay, so StayPressedOnClick, which sets the
				// view selected, looks like a held press.
				pressed.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(PRESSED));
				tile.setForeground(pressed);
			}
			tile.setOnClickListener(clicks);
		}
		// current is 0 after construction or reset. The empty transition shows it at once, and
		// this must come after dots exist because shown colours them.
		showContent(current, "", true);
	}

	/**
	 * The contents are stacked in the tile, each sized by its Size in dip (-1 fills it); a
	 * horizontal fling moves to the next or previous one.
	 */
	protected void placeContents(FrameLayout tile) {
		for (ViewHost c : getContents()) {
			c.updateContent(this, tile);
			// A content whose view is the tile itself keeps its params.
			if (c.getView() != tile) {
				c.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewUtils.dipToPixels(c.getWidth()),
						ViewUtils.dipToPixels(c.getHeight()), Gravity.CENTER));
			}
		}
		final GestureDetector swipes = new GestureDetector(tile.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// beginCall and endCall are paired in try/finally, so the script context is
				// restored even if step throws.
				ScriptContext ctx = getRuntime().beginCall(pushedState, true);
				try {
					// Only mostly horizontal flings count. For example, vx -900 and vy 200 calls
					// step(1), which moves to the next content because the fling went left.
					if (!flag("AllowSwipe") || Math.abs(vx) <= Math.abs(vy)) return false;
					step(vx < 0 ? 1 : -1, string("TransitionStyle"));
					return true;
				} finally {
					getRuntime().endCall(ctx);
				}
			}
		});
		tile.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// A fling ends the touch here, so it does not also count as a click.
				if (swipes.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					v.setPressed(false);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows content index with a transition ("" for none); forward tells the direction a slide
	 * goes.
	 */
	protected void showContent(int index, String transition, boolean forward) {
		List<ViewHost> list = getContents();
		for (int i = 0; i < list.size(); i++) {
			final View v = list.get(i).getView();
			// Any running animation is stopped, and alpha and translation are reset, so each
			// change starts from a known state.
			v.animate().cancel();
			v.setAlpha(1f);
			v.setTranslationX(0f);
			if (i == index) {
				v.setVisibility(View.VISIBLE);
				if ("Fade".equalsIgnoreCase(transition)) {
					v.setAlpha(0f);
					v.animate().alpha(1f).setDuration(300);
				} else if ("Slide".equalsIgnoreCase(transition)) {
					// Sliding in starts one tile width to the right when going forward and to the
					// left otherwise.
					v.setTranslationX(forward ? view.getWidth() : -view.getWidth());
					v.animate().translationX(0f).setDuration(300);
				}
			} else if (i == current && !transition.isEmpty() && v.getVisibility() == View.VISIBLE) {
				// the content leaving stays until its transition is over
				v.animate().alpha("Fade".equalsIgnoreCase(transition) ? 0f : 1f)
						.translationX("Slide".equalsIgnoreCase(transition) ? (forward ? -view.getWidth() : view.getWidth()) : 0f)
						.setDuration(300).withEndAction(new Runnable() {
							@Override
							public void run() {
								v.setVisibility(View.GONE);
							}
						});
			} else {
				v.setVisibility(View.GONE);
			}
		}
		shown(index);
	}

	/** Content index is now the one shown: its dot is marked and its time starts. */
	protected void shown(int index) {
		current = index;
		elapsed = 0;
		// Needs dots, so it may be called only after doInit.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == current ? DOT_ON : DOT_OFF);
		}
	}

	/**
	 * One content on (1) or back (-1); past either end only with AutoRepeat.
	 */
	void step(int by, String transition) {
		int count = getContents().size();
		// With fewer than two contents nothing changes.
		if (count < 2) return;
		int next = current + by;
		if (next < 0 || next >= count) {
			if (!flag("AutoRepeat")) return;
			// Wrap example with count 3: current 2 and by 1 gives 3, then (3+3)%3=0; current 0 and
			// by -1 gives -1, then (-1+3)%3=2.
			next = (next + count) % count;
		}
		showContent(next, transition, by > 0);
	}

	/** "Current" stands for the tile's own TransitionStyle. */
	String transition(String style) {
		return "Current".equalsIgnoreCase(style) ? string("TransitionStyle") : style;
	}

	public void showNext(String style) {
		step(1, transition(style));
	}

	public void showPrevious(String style) {
		step(-1, transition(style));
	}

	public void showContent(int index, String style) {
		// An out-of-range index is ignored without a report. Showing the current index counts as
		// forward.
		if (index >= 0 && index < getContents().size()) showContent(index, transition(style), index >= current);
	}

	public void setCycling(boolean on) {
		cycling = on;
		elapsed = 0;
	}

	@Override
	public void tick() {
		// Nothing counts before init, while sent out, while stopped, or with fewer than two
		// contents.
		if (!initialized || !shown || !cycling || getContents().size() < 2) return;
		// Each tick adds ViewUtils.tileAnimationDelay ms. For example, a ContentCycleDelay of 2.5
		// gives 2500 ms, which with a 100 ms delay is reached on the 25th tick.
		elapsed += ViewUtils.tileAnimationDelay;
		double delay = number("ContentCycleDelay") * 1000;
		// A ContentCycleDelay of zero or less turns cycling off.
		if (delay <= 0 || elapsed < delay) return;
		if ("Random".equalsIgnoreCase(string("ContentCycleStyle"))) {
			// The offset runs from 1 to count-1, so the current content is never picked again.
			// With count 4 and current 1, Math.random()*3 truncates to 0–2, giving next 2, 3 or 0.
			// Random ignores AutoRepeat.
			int next = (current + 1 + (int) (Math.random() * (getContents().size() - 1))) % getContents().size();
			showContent(next, string("TransitionStyle"), true);
		} else {
			// Serial goes through step, so without AutoRepeat it stays on the last content and
			// each later tick returns from step.
			step(1, string("TransitionStyle"));
		}
	}

	@Override
	public void prepareFadeIn() {
		shown = true;
		// A tile brought back waits a full delay before its next change.
		elapsed = 0;
	}

	@Override
	public void prepareFadeOut() {
		shown = false;
	}

	protected final View.OnClickListener clicks = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			runClick();
		}
	};

	void runClick() {
		ScriptContext ctx = getRuntime().beginCall(pushedState, true);
		try {
			// The tile is marked selected before the action runs; the WILL_SHOW event clears it.
			if (flag("StayPressedOnClick")) view.setSelected(true);
			// clicks is installed only when OnClick exists, so getOnClick is not null here.
			getOnClick().run();
		} finally {
			getRuntime().endCall(ctx);
		}
	}

	/** A tile shown again is no longer pressed and starts its cycle afresh. */
	@Override
	public void onEvent(ViewEvent e, Object data) {
		if (e == ViewEvent.WILL_SHOW && view != null) {
			view.setSelected(false);
			elapsed = 0;
		}
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		// Contents are refreshed only once the tile has been initialized.
		if (!initialized) return;
		for (ViewHost c : getContents()) {
			c.updateContent();
		}
	}

	@Override
	public void applyStyle() {
		GradientDrawable bg = new GradientDrawable();
		String from = string("GradientFromColor");
		String to = string("GradientToColor");
		// The gradient is used only when both colours are set; otherwise the background colour is
		// used, or transparent if there is none.
		if (!from.isEmpty() && !to.isEmpty()) {
			bg.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
			bg.setColors(new int[] {ViewUtils.parseColorString(from), ViewUtils.parseColorString(to)});
		} else {
			Integer color = resolveBackgroundColor();
			bg.setColor(color == null ? Color.TRANSPARENT : color);
		}
		float r = ViewUtils.dipToPixels((int) number("TileCornerRadius"));
		float tl = flag("CornerTopLeftRounded") ? r : 0, tr = flag("CornerTopRightRounded") ? r : 0;
		float br = flag("CornerBottomRightRounded") ? r : 0, bl = flag("CornerBottomLeftRounded") ? r : 0;
		// GradientDrawable takes x and y radii for each corner in the order top-left, top-right,
		// bottom-right, bottom-left.
		bg.setCornerRadii(new float[] {tl, tl, tr, tr, br, br, bl, bl});
		int border = ViewUtils.dipToPixels((int) number("TileBorderWidth"));
		String borderColor = string("TileBorderColor");
		// A border is drawn only if its width is still above zero after conversion and a colour is
		// given.
		if (border > 0 && !borderColor.isEmpty()) {
			bg.setStroke(border, ViewUtils.parseColorString(borderColor));
		}
		view.setBackground(bg);
		// Clipping to the background's outline makes the contents follow the rounded corners.
		view.setClipToOutline(true);
	}

	@Override
	public void reset() {
		super.reset();
		// The contents list is kept, but each content is reset. current returns to 0, so the next
		// doInit starts from the first content.
		properties.clear();
		for (ViewHost c : getContents()) {
			c.reset();
		}
		onClick = null;
		dots = null;
		current = 0;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("View".equals(name))
			return new ValueWrapper(new ArrayList<Object>(getContents()), true);
		if ("OnClick".equals(name))
			return new ValueWrapper(getOnClick(), false);
		return super.getChildByName(name);
	}

	@Override
	public List<Object> getChildren() {
		// Children come in this order: the base controller's, then the contents, then the OnClick
		// action if there is one.
		List<Object> l = super.getChildren();
		l.addAll(getContents());
		if (getOnClick() != null)
			l.add(getOnClick());
		return l;
	}
}
