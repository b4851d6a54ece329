/*
 * Lays out its View children in a LinearLayout whose direction comes from Orientation, and gives
 * each child pixel layout params converted from dip. A child's own width or height is used unless
 * it is -1, in which case the DefaultSize node supplies that dimension. Orientation and
 * DefaultSize are cached until reset clears them, and DefaultSize is also listed among the
 * children.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A row (Orientation Horizontal) or column (Vertical) of its "View" children, one after the
 * other. A child without a width or height of its own (-1) takes that of the DefaultSize.
 */
public class ViewSeriesImpl extends BaseGUIContainer {

	private Object orientation;
	private SizeInfo defaultSize;

	public ViewSeriesImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getOrientation(ValueResolver r) {
		if (orientation == null) orientation = getProperty("Orientation");
		return evaluate(orientation, r);
	}

	/**
	 * The DefaultSize node built as led.gui.ViewSize, or as the type its "t" names.
	 */
	public SizeInfo getDefaultSize() {
		if (defaultSize == null) {
			ScriptData node = getCurrentNode().getFirst("DefaultSize");
			// A missing DefaultSize returns null and leaves the cache empty, so the node is looked
			// up again on the next call.
			if (node.isEmpty()) return null;
			String t = node.getString("t");
			// Without "t" the node is built as led.gui.ViewSize; with t set to gui.ViewSize2 the
			// name becomes led.gui.ViewSize2.
			defaultSize = (SizeInfo) GcRegistry.getInstance().buildNamed(t == null ? "led.gui.ViewSize" : "led." + t, node, this);
		}
		return defaultSize;
	}

	@Override
	protected View createView() {
		ValueResolver r = getRuntime().getContext().getResolver();
		android.widget.LinearLayout series = new android.widget.LinearLayout(ViewUtils.getMainFrame().getContext());
		// Only Horizontal, in any case, gives a row; every other Orientation value gives a column.
		series.setOrientation("Horizontal".equalsIgnoreCase(resolveString(getOrientation(r), r, "Orientation"))
				? android.widget.LinearLayout.HORIZONTAL : android.widget.LinearLayout.VERTICAL);
		return series;
	}

	@Override
	protected ViewGroup.LayoutParams childLayout(ViewHost child) {
		int width = child.getWidth();
		int height = child.getHeight();
		// A -1 dimension needs a DefaultSize node, since getDefaultSize returns null without one.
		// The cast truncates, so a default width of 120.7 gives 120 dip.
		if (width == -1) width = (int) getDefaultSize().getWidth();
		if (height == -1) height = (int) getDefaultSize().getHeight();
		return new android.widget.LinearLayout.LayoutParams(ViewUtils.dipToPixels(width), ViewUtils.dipToPixels(height));
	}

	@Override
	public void reset() {
		super.reset();
		orientation = null;
		defaultSize = null;
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = super.getChildren();
		if (getDefaultSize() != null)
			l.add(getDefaultSize());
		return l;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("DefaultSize".equals(name))
			return new ValueWrapper(getDefaultSize(), false);
		return super.getChildByName(name);
	}
}
