/*
 * Creates an initialized TabControllerAction. Only the BaseViewController chain supplies defaults,
 * which are attached as children of the script data when any are collected.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class TabController extends BaseViewController
{
	public TabController()
	{
	}

	// Instantiation Behavior
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new TabControllerAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
