/*
 * Builds and initializes a TitledActionImpl. It adds no defaults of its own, so only what the base
 * addDefaults supplies is merged into the arguments.
 */
package led.gui;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

import java.util.ArrayList;
import java.util.List;

public class TitledAction extends Instantiator {
	
	public TitledAction() {
	}
	
	
	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		// With nothing collected, the original arguments are passed on unchanged.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new TitledActionImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
