/*
 * Produces an IndicatorOperationAction. instantiate gathers the defaults the Instantiator base
 * supplies and merges them into the script data as children when there are any. It then
 * initializes the new controller before returning it.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class IndicatorOperation extends Instantiator
{
	public IndicatorOperation()
	{
	}

	// Instantiation Behavior that creates the @see
	// IndicatorOperationAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new IndicatorOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
