/*
 * Builds and initializes a SystemQueryNode for each script element. Any defaults the base
 * Instantiator supplies are attached as extra children; with none, the input is passed on
 * unchanged.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class SystemQuery extends Instantiator {
	

	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<>();
		addDefaults(defaults);
		ScriptData combined = defaults.size() == 0 ? input : input.withChildren(defaults);
		BaseController result = new SystemQueryNode(this, combined, parent);
		result.initialize();
		return result;
	}
}
