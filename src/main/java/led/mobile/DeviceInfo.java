/*
 * Creates a DeviceInfoNode for a script element after merging any base-class defaults into its
 * input, and initializes the node before returning it.
 */
package led.mobile;

import java.util.ArrayList;
import java.util.List;

import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;

/**
 * Wrapper node for DeviceInfoNode
 *
 */
public class DeviceInfo extends Instantiator {

	@Override
	public ExecutionContext instantiate(ScriptData inFlow,
			ExecutionContext parentContext) {
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		addDefaults(defaultList);
		if (defaultList.size()!=0) {
			inFlow = inFlow.withChildren(defaultList);
		} // end adding defaults
		DeviceInfoNode ctl = new DeviceInfoNode(this, inFlow, parentContext);
		ctl.initialize();
		return ctl;
	}
}
