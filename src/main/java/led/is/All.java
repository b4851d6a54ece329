/*
 * Creates an AllCondition for a script node: collects defaults through addDefaults, attaches them
 * to the input with withChildren when there are any, then initializes the controller before
 * returning it.
 */
package led.is;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;

public class All extends Instantiator {

		@Override
		public ExecutionContext instantiate(ScriptData input, ExecutionContext parentContext) {
			List<ScriptData> defaults = new ArrayList<ScriptData>();
			addDefaults(defaults);
			ScriptData combined = defaults.size()!=0?input.withChildren(defaults):input;
			
			BaseController controller = new AllCondition(this, combined, parentContext);
			controller.initialize();
			return controller;
		}
		
}
