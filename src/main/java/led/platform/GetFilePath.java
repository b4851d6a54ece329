/*
 * Factory for PathConfig: each instantiate call merges a parsed defaults template into the script
 * data, then builds, initializes and returns the controller.
 */
package led.platform;

import java.util.ArrayList;
import java.util.List;

import led.template.XmlException;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;

public class GetFilePath extends Instantiator {
	
	public GetFilePath() {
		try {
			// Parsed once per factory and gives empty Path and CompiledPath attributes; on a parse
			// error the exception is reported and defaults stays null.
			this.defaults = Parser.parse("<Defaults CompiledPath=\"\" Path=\"\"/>");
		} catch(XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	@Override
	public void addDefaults(List<ScriptData> defaults) {
		defaults.add(this.defaults);
		super.addDefaults(defaults);
	}
	
	private ScriptData defaults;
	
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context) {
	    List<ScriptData> defaults = new ArrayList<ScriptData>();
	    addDefaults(defaults);
	    ScriptData withDefaults = defaults.size() == 0 ? data : data.withChildren(defaults);
	    BaseController controller = new PathConfig(this, withDefaults, context);
	    controller.initialize();
	    return controller;
	}
}
