/*
 * Creates an initialized InflateIGUIOperationAction. Defaults come solely from the Instantiator
 * base and are merged into the script data as children only when the collected list is non-empty.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class InflateIGUIOperation extends Instantiator
{
	public InflateIGUIOperation()
	{
	}

	// Instantiation Behavior that creates the @see
	// InflateIGUIOperationAction object
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new InflateIGUIOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
