/*
 * Builds SleepTask controllers with a default IntervalMS of 1000, so a sleep without that
 * attribute pauses for one second.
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

public class Sleep extends Instantiator {

	private ScriptData defaults;

	public Sleep() {
		try {
			// If parsing throws, the exception is reported and defaults stays null.
			defaults = Parser.parse("<Defaults IntervalMS=\"1000\"/>");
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
		BaseController result = new SleepTask(this, node, context);
		result.initialize();
		return result;
	}
	
	
	
	
}
