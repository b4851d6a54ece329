/*
 * Builds ClearBackgroundTask controllers. It appends a defaults node with Priority 0, so a clear
 * without a Priority attribute targets the first queue level.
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

public class ClearBackground extends Instantiator {

	private ScriptData defaults;

	public ClearBackground() {
		try {
			// If parsing throws, the exception is reported and defaults stays null.
			defaults = Parser.parse("<Defaults Priority=\"0\"/>");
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
		// The defaults go in ahead of whatever the base addDefaults appends.
		List<ScriptData> params = new ArrayList<ScriptData>();
		addDefaults(params);
		if (params.size() != 0)
			node = node.withChildren(params);
		BaseController result = new ClearBackgroundTask(this, node, context);
		result.initialize();
		return result;
	}
	
	
}
