/*
 * Builds and initializes a TitledActionListImpl. It has no defaults of its own, so only those from
 * the base class can be merged in.
 */
package led.gui;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

import java.util.ArrayList;
import java.util.List;

public class TitledActionList extends Instantiator {
	
	public TitledActionList() {
	}
	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		// The arguments are replaced only when at least one default was collected.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new TitledActionListImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
