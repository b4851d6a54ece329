/*
 * Creates a DeviceUIDNode for a script element after merging any base-class defaults into its
 * input, then initializes it before returning it.
 */
package led.mobile;

import java.util.ArrayList;
import java.util.List;

import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class DeviceUID extends Instantiator {

	@Override
	public ExecutionContext instantiate(ScriptData inFlow,
			ExecutionContext parentContext) {
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		addDefaults(defaultList);
		if (defaultList.size()!=0) {
			inFlow = inFlow.withChildren(defaultList);
		} // end adding defaults
		DeviceUIDNode ctl = new DeviceUIDNode(this, inFlow, parentContext);
		ctl.initialize();
		return ctl;
	}

}
