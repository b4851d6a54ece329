/*
 * Creates an initialized NavigationControllerAction. Only the BaseViewController chain supplies
 * defaults; when it supplies any, they are attached as children of the script data before
 * construction.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class NavigationController extends BaseViewController
{
	public NavigationController()
	{
	}

	// Instantiation Behavior that creates the @see NavigationControllerAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new NavigationControllerAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
