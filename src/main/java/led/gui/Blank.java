/*
 * Builds the controller for a blank view. It collects the defaults list, attaches it to the script
 * data only when the list is non-empty, then creates, initializes and returns a BlankGUI
 * controller.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

/**
 * gui.Blank: a placeholder view with nothing to show (BlankGUI). Has no defaults of its own;
 * only what BaseGUI supplies is attached.
 */
public class Blank extends BaseGUI
{
	public Blank()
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

		BaseController controller = new BlankGUI(this, data, context);
		controller.initialize();
		return controller;
	}

}
