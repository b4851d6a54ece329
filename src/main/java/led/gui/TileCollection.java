/*
 * Creates an initialized TileCollectionAction. Defaults from the BaseGUI chain, if any are
 * collected, are attached as children of the script data first.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class TileCollection extends BaseGUI
{
	public TileCollection()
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

		BaseController controller = new TileCollectionAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
