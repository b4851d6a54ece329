/*
 * Turns script data into an initialized InflateIGUIAction. Any defaults the BaseGUI chain collects
 * are attached as children first; an empty list leaves the data untouched.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class InflateIGUI extends BaseGUI
{
	public InflateIGUI()
	{
	}

	// Instantiation Behavior that creates the @see InflateIGUIAction object
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new InflateIGUIAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
