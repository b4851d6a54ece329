/*
 * Builds the controller for the Empty action. It gathers inherited defaults, attaches them to the
 * script data only when there are any, then creates, initializes and returns an EmptyInstance.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * gui.Empty: an action that does nothing (EmptyInstance). Has no defaults of its own.
 */
public class Empty extends Instantiator
{
	public Empty()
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

		BaseController controller = new EmptyInstance(this, data, context);
		controller.initialize();
		return controller;
	}

}
