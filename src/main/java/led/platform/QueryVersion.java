/*
 * Factory that merges any inherited defaults into the script data, then builds, initializes and
 * returns a PlatformInfo controller.
 */
package led.platform;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class QueryVersion extends Instantiator {
	
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context) {
	    List<ScriptData> defaults = new ArrayList<ScriptData>();
	    addDefaults(defaults);
	    // With no defaults the data is passed on unchanged rather than merged.
	    ScriptData withDefaults = defaults.size() == 0 ? data : data.withChildren(defaults);
	    BaseController controller = new PlatformInfo(this, withDefaults, context);
	    controller.initialize();
	    return controller;
	}
}
