/*
 * Reads a Font element's Name, Color and Size. Each raw property is fetched once and cached, then
 * evaluated with the runtime's current resolver on every call. getSize, getColor and getTypeface
 * therefore convert the latest values into a double, a color int and a Typeface.
 */
package led.gui;

import android.graphics.Typeface;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;

public class FontController extends BaseController {

	private Object name;
	private Object color;
	private Object size;

	public FontController(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getName(ValueResolver r) {
		if (name == null) name = getProperty("Name");
		return evaluate(name, r);
	}

	public ScriptData getColorProperty(ValueResolver r) {
		if (color == null) color = getProperty("Color");
		return evaluate(color, r);
	}

	public ScriptData getSizeProperty(ValueResolver r) {
		if (size == null) size = getProperty("Size");
		return evaluate(size, r);
	}

	public double getSize() {
		ValueResolver r = getRuntime().getContext().getResolver();
		return resolveDouble(getSizeProperty(r), r, "Size");
	}

	public int getColor() {
		ValueResolver r = getRuntime().getContext().getResolver();
		// The color string is converted to an int by ViewUtils.parseColorString on every call.
		// Nothing is cached.
		return ViewUtils.parseColorString(resolveString(getColorProperty(r), r, "Color"));
	}

	public Typeface getTypeface() {
		ValueResolver r = getRuntime().getContext().getResolver();
		// The typeface is loaded through the main frame's context on each call. The Name string
		// picks either an asset font or a system family.
		return ViewUtils.loadTypeface(ViewUtils.getMainFrame().getContext(), resolveString(getName(r), r, "Name"));
	}
}
