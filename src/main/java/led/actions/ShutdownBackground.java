/*
 * Builds ShutdownBackgroundTask controllers. It has no defaults of its own, so the node gains
 * children only if the base addDefaults adds some.
 */
package led.actions;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class ShutdownBackground extends Instantiator {

	public ShutdownBackground() {
	}

	
	@Override
	public ExecutionContext instantiate(ScriptData node, ExecutionContext context) {
		List<ScriptData> params = new ArrayList<ScriptData>();
		addDefaults(params);
		// With an empty list the script node is used unchanged.
		if (params.size() != 0)
			node = node.withChildren(params);
		BaseController result = new ShutdownBackgroundTask(this, node, context);
		result.initialize();
		return result;
	}

	
	
	

}
