/*
 * Creates a HashStringToNumberNode for a script element: any base-class defaults are merged into
 * its input first, and the node is initialized before it is returned.
 */
package led.math;

import java.util.ArrayList;
import java.util.List;

import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class HashStringToNumber extends Instantiator {

	@Override
	public ExecutionContext instantiate(ScriptData inFlow,
			ExecutionContext parentContext) {
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		addDefaults(defaultList);
		if (defaultList.size()!=0) {
			inFlow = inFlow.withChildren(defaultList);
		} // end adding defaults
		HashStringToNumberNode ctl = new HashStringToNumberNode(this, inFlow, parentContext);
		ctl.initialize();
		return ctl;
	}
}
