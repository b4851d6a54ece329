/*
 * A TextView node whose properties are applied on every updateVisibility once the node is
 * initialised. Each property is fetched from the node once and evaluated with the current resolver
 * on each refresh, so expressions follow the data. The optional Font child is built once through
 * GcRegistry and supplies size, colour and typeface. reset clears every cache so the next refresh
 * reads the node again.
 */
package led.gui;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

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
 * A text view: Text in its Font, aligned by HAlign (Left, Center, Right) and VAlign (Top,
 * Center, Bottom), at most NumberOfLines lines (0 for any), shrunk to fit with AutoFit, with a
 * ShadowColor and a Margin in dip around the text.
 */
public class LabelAction extends BaseGUIController {

	/**
	 * Raw property values, cached on first use and evaluated on each refresh; reset sets them back
	 * to null.
	 */
	private Object text;
	private Object hAlign;
	private Object vAlign;
	private Object numberOfLines;
	private Object autoFit;
	private Object shadowColor;
	private Object margin;
	/**
	 * Built Font child, cached until reset.
	 */
	private FontController font;

	public LabelAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getText(ValueResolver r) {
		if (text == null) text = getProperty("Text");
		return evaluate(text, r);
	}

	public ScriptData getHAlign(ValueResolver r) {
		if (hAlign == null) hAlign = getProperty("HAlign");
		return evaluate(hAlign, r);
	}

	public ScriptData getVAlign(ValueResolver r) {
		if (vAlign == null) vAlign = getProperty("VAlign");
		return evaluate(vAlign, r);
	}

	public ScriptData getNumberOfLines(ValueResolver r) {
		if (numberOfLines == null) numberOfLines = getProperty("NumberOfLines");
		return evaluate(numberOfLines, r);
	}

	public ScriptData getAutoFit(ValueResolver r) {
		if (autoFit == null) autoFit = getProperty("AutoFit");
		return evaluate(autoFit, r);
	}

	public ScriptData getShadowColor(ValueResolver r) {
		if (shadowColor == null) shadowColor = getProperty("ShadowColor");
		return evaluate(shadowColor, r);
	}

	public ScriptData getMargin(ValueResolver r) {
		if (margin == null) margin = getProperty("Margin");
		return evaluate(margin, r);
	}

	/**
	 * The Font node is built as led.gui.Font, or as the type its "t" names. Null without one.
	 */
	public FontController getFont() {
		if (font == null) {
			// Only the first Font child of the current node is used.
			ScriptData node = getCurrentNode().getFirst("Font");
			if (node.isEmpty()) return null;
			String t = node.getString("t");
			// A t value gets the led. prefix, so t gui.Font2 builds led.gui.Font2.
			font = (FontController) GcRegistry.getInstance().buildNamed(t == null ? "led.gui.Font" : "led." + t, node, this);
		}
		return font;
	}

	@Override
	protected View createView() {
		return new TextView(ViewUtils.getMainFrame().getContext());
	}

	/**
	 * Maps an alignment word to a gravity: Center gives center, Right or Bottom gives end, and
	 * anything else, including null, Left or Top, gives start. The same method serves both axes
	 * because the end words differ.
	 */
	private static int gravity(String align, int start, int center, int end) {
		if ("Center".equalsIgnoreCase(align)) return center;
		if ("Right".equalsIgnoreCase(align) || "Bottom".equalsIgnoreCase(align)) return end;
		return start;
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		// Before init there is no TextView to update.
		if (!initialized) return;
		ValueResolver r = getRuntime().getContext().getResolver();
		TextView label = (TextView) view;
		label.setText(resolveString(getText(r), r, "Text"));
		// Both axes are ORed into one gravity; HAlign Right with VAlign Center gives RIGHT |
		// CENTER_VERTICAL.
		label.setGravity(gravity(resolveString(getHAlign(r), r, "HAlign"), Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT)
				| gravity(resolveString(getVAlign(r), r, "VAlign"), Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM));
		int lines = resolveInt(getNumberOfLines(r), r, "NumberOfLines");
		// A zero or negative count lifts the limit with Integer.MAX_VALUE; 3 allows at most three
		// lines.
		label.setMaxLines(lines > 0 ? lines : Integer.MAX_VALUE);
		// AutoFit only turns uniform auto-sizing on; a false value leaves whatever mode the view
		// already has.
		if (resolveBoolean(getAutoFit(r), r, "AutoFit")) {
			label.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		}
		String shadow = resolveString(getShadowColor(r), r, "ShadowColor");
		// An empty or missing ShadowColor leaves any earlier shadow in place; otherwise the shadow
		// has a 1 px radius and a 1,1 px offset in the parsed colour.
		if (shadow != null && !shadow.isEmpty()) {
			label.setShadowLayer(1, 1, 1, ViewUtils.parseColorString(shadow));
		}
		// One Margin value pads all four sides, converted from dip to pixels.
		int m = ViewUtils.dipToPixels(resolveInt(getMargin(r), r, "Margin"));
		label.setPadding(m, m, m, m);
		FontController f = getFont();
		if (f != null) {
			// setTextSize with a plain float takes the size in sp.
			label.setTextSize((float) f.getSize());
			label.setTextColor(f.getColor());
			label.setTypeface(f.getTypeface());
		}
	}

	@Override
	public void reset() {
		super.reset();
		text = hAlign = vAlign = numberOfLines = autoFit = shadowColor = margin = null;
		font = null;
	}

	@Override
	public Selection getChildByName(String name) {
		// Building the Font here means a lookup by name can be the first thing that creates it;
		// the wrapper holds null when there is no Font node.
		if ("Font".equals(name))
			return new ValueWrapper(getFont(), false);
		return super.getChildByName(name);
	}

	@Override
	public List<Object> getChildren() {
		// The Font controller is added to the base children only when a Font node exists.
		List<Object> l = super.getChildren();
		if (getFont() != null)
			l.add(getFont());
		return l;
	}
}
