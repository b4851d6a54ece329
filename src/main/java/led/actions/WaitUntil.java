/*
 * Builds WaitUntilTask controllers with a default TestIntervalMS of 1000, so the condition is
 * checked once a second unless the script sets another period.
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

public class WaitUntil extends Instantiator {

	private ScriptData defaults;

	public WaitUntil() {
		try {
			// If parsing throws, the exception is reported and defaults stays null.
			defaults = Parser.parse("<Defaults TestIntervalMS=\"1000\"/>");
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
		BaseController result = new WaitUntilTask(this, node, context);
		result.initialize();
		return result;
	}

	

	
}
