/*
 * Creates an initialized ScratchCardOperationAction. Instantiator base defaults, if any are
 * collected, are attached as children of the script data before the controller is constructed and
 * initialized.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class ScratchCardOperation extends Instantiator
{
	public ScratchCardOperation()
	{
	}

	// Instantiation Behavior that creates the @see
	// ScratchCardOperationAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new ScratchCardOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
