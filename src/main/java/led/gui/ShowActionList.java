/*
 * Creates an initialized ShowActionListAction. Defaults from the Instantiator base, when any
 * exist, are attached as children of the script data before the controller is constructed.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class ShowActionList extends Instantiator
{

	public ShowActionList()
	{
	}

	// Instantiation Behavior that creates the @see ShowActionListAction
	// object
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new ShowActionListAction(this, data, context);
		controller.initialize();
		return controller;
	}
}
