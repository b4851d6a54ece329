/*
 * Creates an initialized IndicatorAction from script data after attaching any defaults the
 * inherited addDefaults supplies; this class adds none of its own.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class Indicator extends BaseGUI
{
	public Indicator()
	{
	}

	// Instantiation Behavior that creates the @see IndicatorAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		// initialize runs before the controller is handed back as the new execution context.
		BaseController controller = new IndicatorAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
