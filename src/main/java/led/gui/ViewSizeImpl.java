/*
 * Reads Width and Height as numbers every time they are asked for, caching only the property
 * lookups. Both getters go through toSize, so a subclass can change the conversion in one place.
 */
package led.gui;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * A Size node: Width and Height in dip, -1 to fill the parent.
 */
public class ViewSizeImpl extends BaseController implements SizeInfo {

	private Object width;
	private Object height;

	public ViewSizeImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getWidthProperty(ValueResolver r) {
		if (width == null) width = getProperty("Width");
		return evaluate(width, r);
	}

	public ScriptData getHeightProperty(ValueResolver r) {
		if (height == null) height = getProperty("Height");
		return evaluate(height, r);
	}

	/**
	 * Subclasses override this hook; ViewLayoutSizeImpl maps none to -1 before it delegates here.
	 */
	protected double toSize(ScriptData value, ValueResolver r, String name) {
		return resolveDouble(value, r, name);
	}

	@Override
	public double getWidth() {
		ValueResolver r = getRuntime().getContext().getResolver();
		return toSize(getWidthProperty(r), r, "Width");
	}

	@Override
	public double getHeight() {
		ValueResolver r = getRuntime().getContext().getResolver();
		return toSize(getHeightProperty(r), r, "Height");
	}
}
