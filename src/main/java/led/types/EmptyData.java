/*
 * Builds an EmptyDataNode for a script node and initializes it before returning it, so each
 * instantiation yields a ready source of empty data.
 */
package led.types;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * types.EmptyData: a source of empty data.
 */
public class EmptyData extends Instantiator {

	@Override
	public ExecutionContext instantiate(ScriptData node, ExecutionContext context) {
		BaseController result = new EmptyDataNode(this, node, context);
		result.initialize();
		return result;
	}
}
