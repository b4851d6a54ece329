/*
 * Builds a NOPTask for a node and, through initialize, registers it under its "self" name before
 * returning it.
 */
package led.actions;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * actions.NOP: an action that does nothing, the default of optional actions.
 */
public class NOP extends Instantiator {

	@Override
	public ExecutionContext instantiate(ScriptData node, ExecutionContext context) {
		BaseController result = new NOPTask(this, node, context);
		result.initialize();
		return result;
	}
}
