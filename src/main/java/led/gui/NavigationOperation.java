/*
 * Creates an initialized NavigationOperationAction. It gathers the Instantiator base defaults and
 * attaches them as children of the script data when there are any, then initializes the controller
 * before returning it.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class NavigationOperation extends Instantiator
{
	public NavigationOperation()
	{
	}

	// Instantiation Behavior that creates @see NavigationOperationAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new NavigationOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
