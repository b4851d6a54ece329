/*
 * Builds the BackgroundQueue controller that BackgroundRunAction, ClearBackgroundTask and
 * ShutdownBackgroundTask find by name and cast to. It gives the queue a default PriorityCount of
 * 5, which means levels 0 to 4, unless the script node sets another value.
 */
package led.actions;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

public class BackgroundActions extends Instantiator {

	private ScriptData defaults;

	public BackgroundActions() {
		try {
			defaults = Parser.parse("<Defaults PriorityCount=\"5\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}

	
	@Override
	public void addDefaults(List<ScriptData> params) {
		params.add(defaults);
		super.addDefaults(params);
	}
	

	@Override
	public ExecutionContext instantiate(ScriptData node, ExecutionContext context) {
		List<ScriptData> params = new ArrayList<ScriptData>();
		addDefaults(params);
		if (params.size() != 0)
			node = node.withChildren(params);
		// The queue's thread pool and per-level lists are not created here; BackgroundQueue makes
		// them on its first enqueue, clear or shutdown.
		BaseController result = new BackgroundQueue(this, node, context);
		result.initialize();
		return result;
	}

	
	

	
	
}
