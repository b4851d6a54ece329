/*
 * Factory for FacebookOperationHandler; each instantiate call collects defaults, merges them into
 * the script data, then builds and initializes the handler.
 */
package led.social;

import java.util.ArrayList;
import java.util.List;

import led.template.XmlException;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;

public class FacebookOperation extends Instantiator {
	
	public FacebookOperation() {
		try {
			// The template gives OperationId, Silent set to "N", and a Params child; it is parsed
			// once per factory and, on error, reported with defaults left null.
			this.defaults = Parser.parse("<Defaults OperationId=\"\" Silent=\"N\"><Params t=\"types.EmptyData\"/></Defaults>");
		} catch(XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	@Override
	public void addDefaults(List<ScriptData> defaults) {
		// Own template first, then whatever the superclass adds.
		defaults.add(this.defaults);
		super.addDefaults(defaults);
	}
	
	private ScriptData defaults;
	
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context) {
	    List<ScriptData> defaults = new ArrayList<ScriptData>();
	    addDefaults(defaults);
	    ScriptData withDefaults = defaults.size() == 0 ? data : data.withChildren(defaults);
	    BaseController manager = new FacebookOperationHandler(this, withDefaults, context);
	    manager.initialize();
	    return manager;
	}
}
