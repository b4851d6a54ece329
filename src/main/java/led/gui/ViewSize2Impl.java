/*
 * Adds nothing to ViewSizeImpl, so Width and Height are read exactly as there.
 */
package led.gui;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * The size that gui.ViewSize2 names; it reads as ViewSize does.
 */
public class ViewSize2Impl extends ViewSizeImpl {

	public ViewSize2Impl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}
}
