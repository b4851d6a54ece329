/*
 * Creates an initialized TileGroupAction. Defaults come only from the Instantiator base and are
 * attached as children of the script data when that list is non-empty.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class TileGroup extends Instantiator
{
	public TileGroup()
	{
	}

	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new TileGroupAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
