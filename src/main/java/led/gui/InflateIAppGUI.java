/*
 * Turns script data into an initialized InflateIAppGUIAction. Defaults come only from the
 * inherited addDefaults and are attached as children of the data when that list is non-empty.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class InflateIAppGUI extends Instantiator
{
	public InflateIAppGUI()
	{
	}

	// Instantiation Behavior that creates the @see
	// InflateIAppGUIAction object
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		// The action receives this instantiator, the possibly extended data and the caller's
		// context.
		BaseController controller = new InflateIAppGUIAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
