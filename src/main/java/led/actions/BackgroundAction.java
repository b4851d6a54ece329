/*
 * Builds BackgroundRunAction controllers for script nodes. Before building, it appends a parsed
 * defaults node to the node's children, so WaitForCategory is true, Unsafe false, Priority 0,
 * Category empty and AfterDone a no-op unless the script sets them.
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

public class BackgroundAction extends Instantiator {

	private ScriptData defaults;

	public BackgroundAction() {
		try {
			// The defaults are parsed once for each instantiator. If parsing throws, the exception
			// is only reported and defaults stays null.
			String text = "<Defaults WaitForCategory=\"True\" Unsafe=\"False\" Priority=\"0\">"
					+ "<Category Value=\"\" t=\"crux.AsString\"/>"
					+ "<AfterDone t=\"actions.NOP\"/>"
					+ "</Defaults>";
			defaults = Parser.parse(text);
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
		BaseController result = new BackgroundRunAction(this, node, context);
		result.initialize();
		return result;
	}

	
	
	
	
	
}
