/*
 * Base instantiator that attaches any collected defaults to the input and creates an initialized
 * ComperatorNode. StringComperator extends it and overrides both addDefaults and instantiate.
 */
package led.list;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;

public class Comperator extends Instantiator{

	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parentContext) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData combined = defaults.size()!=0?input.withChildren(defaults):input;
		
		BaseController controller = new ComperatorNode(this, combined, parentContext);
		controller.initialize();
		return controller;
	}

}
