/*
 * Builds an android LinearLayout whose orientation is fixed when the group is created. After init
 * it applies padding from the outer margins, then gives each child view layout params from its dip
 * size. A size of -1 along the line becomes weight 1, and InnerMargin becomes a leading margin on
 * every child after the first. reset clears the cached property values so they are read again.
 */
package led.gui;

import android.view.ViewGroup;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;

/**
 * A vertical or horizontal (Orientation) line of its "View" children in order, each sized by its
 * Size in dip. A child that fills (-1) along the line shares the space left with the others that
 * fill. OuterMargin (dip) pads all four sides, unless OuterMarginLeft/Top/Right/Bottom gives that
 * side its own; InnerMargin (dip) is the gap between neighbours.
 */
public class LinearLayoutAction extends BaseGUILayoutController {

	/**
	 * Raw property values, cached on first use and evaluated on each call; reset sets them back to
	 * null.
	 */
	private Object orientation;
	private Object outerMargin;
	private Object outerMarginLeft;
	private Object outerMarginTop;
	private Object outerMarginRight;
	private Object outerMarginBottom;
	private Object innerMargin;

	public LinearLayoutAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getOrientation(ValueResolver r) {
		if (orientation == null) orientation = getProperty("Orientation");
		return evaluate(orientation, r);
	}

	public ScriptData getOuterMargin(ValueResolver r) {
		if (outerMargin == null) outerMargin = getProperty("OuterMargin");
		return evaluate(outerMargin, r);
	}

	public ScriptData getOuterMarginLeft(ValueResolver r) {
		if (outerMarginLeft == null) outerMarginLeft = getProperty("OuterMarginLeft");
		return evaluate(outerMarginLeft, r);
	}

	public ScriptData getOuterMarginTop(ValueResolver r) {
		if (outerMarginTop == null) outerMarginTop = getProperty("OuterMarginTop");
		return evaluate(outerMarginTop, r);
	}

	public ScriptData getOuterMarginRight(ValueResolver r) {
		if (outerMarginRight == null) outerMarginRight = getProperty("OuterMarginRight");
		return evaluate(outerMarginRight, r);
	}

	public ScriptData getOuterMarginBottom(ValueResolver r) {
		if (outerMarginBottom == null) outerMarginBottom = getProperty("OuterMarginBottom");
		return evaluate(outerMarginBottom, r);
	}

	public ScriptData getInnerMargin(ValueResolver r) {
		if (innerMargin == null) innerMargin = getProperty("InnerMargin");
		return evaluate(innerMargin, r);
	}

	private boolean isHorizontal(ValueResolver r) {
		// Anything other than horizontal, in any case and including a missing value, means
		// vertical.
		return "horizontal".equalsIgnoreCase(resolveString(getOrientation(r), r, "Orientation"));
	}

	@Override
	protected ViewGroup createViewGroup() {
		ValueResolver r = getRuntime().getContext().getResolver();
		android.widget.LinearLayout line = new android.widget.LinearLayout(ViewUtils.getMainFrame().getContext());
		// Orientation is read here only when the group is created; onAfterInit reads it again to
		// choose the weighted axis.
		line.setOrientation(isHorizontal(r) ? android.widget.LinearLayout.HORIZONTAL : android.widget.LinearLayout.VERTICAL);
		return line;
	}

	/**
	 * An explicit 0 reads the same as unset and falls back to the shared value. With OuterMargin
	 * 8, OuterMarginLeft 4 and OuterMarginTop 0, the left side gets 4 dip and the top 8 dip.
	 */
	private int side(int all, ScriptData value, ValueResolver r, String name) {
		int own = resolveInt(value, r, name);
		return ViewUtils.dipToPixels(own != 0 ? own : all);
	}

	@Override
	protected void onAfterInit() {
		ValueResolver r = getRuntime().getContext().getResolver();
		int all = resolveInt(getOuterMargin(r), r, "OuterMargin");
		containerView.setPadding(side(all, getOuterMarginLeft(r), r, "OuterMarginLeft"),
				side(all, getOuterMarginTop(r), r, "OuterMarginTop"),
				side(all, getOuterMarginRight(r), r, "OuterMarginRight"),
				side(all, getOuterMarginBottom(r), r, "OuterMarginBottom"));
		boolean horizontal = isHorizontal(r);
		int gap = ViewUtils.dipToPixels(resolveInt(getInnerMargin(r), r, "InnerMargin"));
		boolean first = true;
		for (ViewHost child : getChildGUIs()) {
			// Skips children without a view, and any child whose view is this container itself.
			if (child.getView() == null || child.getView() == containerView) continue;
			int width = ViewUtils.dipToPixels(child.getWidth());
			int height = ViewUtils.dipToPixels(child.getHeight());
			float weight = 0;
			// The MATCH_PARENT check is made on the converted sizes. Along the line, a filling
			// child gets size 0 and weight 1, so leftover space is split evenly: in 300 px with a
			// 100 px child and two fillers, and no margins, each filler gets 100 px. Across the
			// line, -1 is passed through unchanged.
			if (horizontal && width == ViewUtils.MATCH_PARENT) {
				width = 0;
				weight = 1;
			} else if (!horizontal && height == ViewUtils.MATCH_PARENT) {
				height = 0;
				weight = 1;
			}
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(width, height, weight);
			// The gap goes before every placed child except the first, so n placed children get
			// n−1 gaps; skipped children do not count.
			if (!first) {
				if (horizontal) lp.leftMargin = gap;
				else lp.topMargin = gap;
			}
			first = false;
			child.getView().setLayoutParams(lp);
		}
	}

	@Override
	public void reset() {
		super.reset();
		orientation = outerMargin = outerMarginLeft = outerMarginTop = outerMarginRight = outerMarginBottom = innerMargin = null;
	}
}
