/*
 * Creates an initialized ScrollViewOperationAction. It collects the Instantiator base defaults,
 * attaches them to the script data when the list is non-empty, and initializes the controller
 * before returning it.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class ScrollViewOperation extends Instantiator
{

	public ScrollViewOperation()
	{
	}

	// Instantiation Behavior that creates the @see
	// ScrollViewOperationAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new ScrollViewOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
