/*
 * Creates an initialized TileContainerInstance controller. Defaults from the BaseGUI chain are
 * attached as children of the script data first when any are collected.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class TileContainer extends BaseGUI
{
	public TileContainer()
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

		BaseController controller = new TileContainerInstance(this, data, context);
		controller.initialize();
		return controller;
	}

}
