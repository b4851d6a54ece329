/*
 * Instantiator that builds and initializes a DataOperationRunner, first applying any defaults the
 * inherited addDefaults collects.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class DataOperation extends Instantiator {
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext parent) {
		List<ScriptData> list = new ArrayList<ScriptData>();
		this.addDefaults(list);
		// With no defaults collected, data reaches the runner unchanged.
		if (list.size() != 0) data = data.withChildren(list);
		BaseController controller = new DataOperationRunner(this, data, parent);
		controller.initialize();
		return controller;
	}

}
