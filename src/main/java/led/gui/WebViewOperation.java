/*
 * Builds and initializes a WebViewCommand. It merges only the defaults that the base addDefaults
 * supplies, since this class adds none of its own.
 */
package led.gui;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

import java.util.ArrayList;
import java.util.List;

public class WebViewOperation extends Instantiator {
	
	public WebViewOperation() {
	}
	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		// The arguments stay unchanged when no defaults were collected.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new WebViewCommand(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
