/*
 * Creates an initialized InflateIViewControllerOperationAction. It collects the defaults inherited
 * from Instantiator, attaches them as children of the script data when the list has entries, and
 * calls initialize before returning the controller.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class InflateIViewControllerOperation extends Instantiator
{
	public InflateIViewControllerOperation()
	{
	}

	// Instantiation Behavior that creates the @see
	// InflateIViewControllerOperationAction object
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new InflateIViewControllerOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
