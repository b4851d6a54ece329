/*
 * Builds PendEventTask controllers. It appends a defaults node with a Params child of type
 * types.EmptyData, so a Params child exists even when the script leaves it out.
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

public class PendEvent extends Instantiator {

	private ScriptData defaults;

	public PendEvent() {
		try {
			// If parsing throws, the exception is reported and defaults stays null.
			defaults = Parser.parse("<Defaults><Params t=\"types.EmptyData\"/></Defaults>");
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
		// The defaults are added before the base defaults and attached as extra children of the
		// script node.
		List<ScriptData> params = new ArrayList<ScriptData>();
		addDefaults(params);
		if (params.size() != 0)
			node = node.withChildren(params);
		BaseController result = new PendEventTask(this, node, context);
		result.initialize();
		return result;
	}
	
	
	
	
}
