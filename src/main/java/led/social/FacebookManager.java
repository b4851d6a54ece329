package led.social;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * Creates a FacebookManagerController, which FacebookOperation finds by its FacebookManagerName
 * (the self name of this node). The script data is used as is when no defaults are added.
 */
public class FacebookManager extends Instantiator {
	
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context) {
	    List<ScriptData> defaults = new ArrayList<ScriptData>();
	    addDefaults(defaults);
	    ScriptData withDefaults = defaults.size() == 0 ? data : data.withChildren(defaults);
	    BaseController manager = new FacebookManagerController(this, withDefaults, context);
	    manager.initialize();
	    return manager;
	}
}
