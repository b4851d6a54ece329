/*
 * Draws a panel's background as a GradientDrawable, built each time applyStyle runs. It takes a
 * gradient or a plain colour, per-corner radii, and an optional border. The gradient and corner
 * properties are read once and evaluated on each call. reset clears them so they are read again;
 * radius, border and background colour come from the base class.
 */
package led.gui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;

/**
 * A panel of "View" children on a background: the BackgroundColor, or with GradientBackground a
 * top-to-bottom gradient from GradientFromColor to GradientToColor; the corners that the
 * Corner*Rounded flags name are rounded by RoundCornerRadius (dip), and a BorderWidth (dip) of
 * BorderColor frames it.
 */
public class PanelViewAction extends BaseGUIContainer {

	/**
	 * Cached raw property; null means it has not been read since construction or the last reset.
	 */
	private Object gradientBackground;
	private Object gradientFromColor;
	private Object gradientToColor;
	private Object cornerTopLeftRounded;
	private Object cornerTopRightRounded;
	private Object cornerBottomRightRounded;
	private Object cornerBottomLeftRounded;

	public PanelViewAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getGradientBackground(ValueResolver r) {
		if (gradientBackground == null) gradientBackground = getProperty("GradientBackground");
		return evaluate(gradientBackground, r);
	}

	public ScriptData getGradientFromColor(ValueResolver r) {
		if (gradientFromColor == null) gradientFromColor = getProperty("GradientFromColor");
		return evaluate(gradientFromColor, r);
	}

	public ScriptData getGradientToColor(ValueResolver r) {
		if (gradientToColor == null) gradientToColor = getProperty("GradientToColor");
		return evaluate(gradientToColor, r);
	}

	public ScriptData getCornerTopLeftRounded(ValueResolver r) {
		if (cornerTopLeftRounded == null) cornerTopLeftRounded = getProperty("CornerTopLeftRounded");
		return evaluate(cornerTopLeftRounded, r);
	}

	public ScriptData getCornerTopRightRounded(ValueResolver r) {
		if (cornerTopRightRounded == null) cornerTopRightRounded = getProperty("CornerTopRightRounded");
		return evaluate(cornerTopRightRounded, r);
	}

	public ScriptData getCornerBottomRightRounded(ValueResolver r) {
		if (cornerBottomRightRounded == null) cornerBottomRightRounded = getProperty("CornerBottomRightRounded");
		return evaluate(cornerBottomRightRounded, r);
	}

	public ScriptData getCornerBottomLeftRounded(ValueResolver r) {
		if (cornerBottomLeftRounded == null) cornerBottomLeftRounded = getProperty("CornerBottomLeftRounded");
		return evaluate(cornerBottomLeftRounded, r);
	}

	@Override
	protected View createView() {
		// A FrameLayout, so the children stack inside it and the background drawable fills it.
		return new FrameLayout(ViewUtils.getMainFrame().getContext());
	}

	@Override
	public void applyStyle() {
		ValueResolver r = getRuntime().getContext().getResolver();
		GradientDrawable background = new GradientDrawable();
		// With a gradient, BackgroundColor is not used at all.
		if (resolveBoolean(getGradientBackground(r), r, "GradientBackground")) {
			background.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
			background.setColors(new int[] {
					ViewUtils.parseColorString(resolveString(getGradientFromColor(r), r, "GradientFromColor")),
					ViewUtils.parseColorString(resolveString(getGradientToColor(r), r, "GradientToColor"))});
		} else {
			// A null colour leaves the drawable with no fill.
			Integer color = resolveBackgroundColor();
			if (color != null) background.setColor(color);
		}
		// The radius is truncated to whole dip before conversion: a radius of 4.7 is treated as 4
		// dip.
		float radius = ViewUtils.dipToPixels((int) getRoundCornerRadiusValue());
		float topLeft = resolveBoolean(getCornerTopLeftRounded(r), r, "CornerTopLeftRounded") ? radius : 0;
		float topRight = resolveBoolean(getCornerTopRightRounded(r), r, "CornerTopRightRounded") ? radius : 0;
		float bottomRight = resolveBoolean(getCornerBottomRightRounded(r), r, "CornerBottomRightRounded") ? radius : 0;
		float bottomLeft = resolveBoolean(getCornerBottomLeftRounded(r), r, "CornerBottomLeftRounded") ? radius : 0;
		// Takes x and y radii per corner, clockwise from top left. With only top-left set and a
		// radius of 8 px, the array is [8,8,0,0,0,0,0,0].
		background.setCornerRadii(new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
		int border = (int) getBorderWidthValue();
		String borderColor = getBorderColorValue();
		// A border is drawn only when its width is positive and a colour is given.
		if (border > 0 && !borderColor.isEmpty()) {
			background.setStroke(ViewUtils.dipToPixels(border), ViewUtils.parseColorString(borderColor));
		}
		view.setBackground(background);
	}

	@Override
	public void reset() {
		super.reset();
		// Cleared so the next applyStyle reads the properties again from the node.
		gradientBackground = gradientFromColor = gradientToColor = null;
		cornerTopLeftRounded = cornerTopRightRounded = cornerBottomRightRounded = cornerBottomLeftRounded = null;
	}
}
