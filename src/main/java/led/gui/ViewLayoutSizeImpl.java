/*
 * Reads Width and Height as ViewSizeImpl does, except that the text none becomes -1.
 */
package led.gui;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * A size whose Width and Height may be "none", which leaves them unset: the view fills its
 * parent.
 */
public class ViewLayoutSizeImpl extends ViewSizeImpl {

	public ViewLayoutSizeImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	@Override
	protected double toSize(ScriptData value, ValueResolver r, String name) {
		// The value is resolved as a string first, so "None" and "NONE" also give -1; any other
		// value goes to numeric reading.
		return "none".equalsIgnoreCase(resolveString(value, r, name)) ? -1 : super.toSize(value, r, name);
	}
}
