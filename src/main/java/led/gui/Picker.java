/*
 * Creates an initialized PickerAction. Any defaults from the BaseGUI chain are attached to the
 * script data as children first; this class adds none.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.ScriptData;

public class Picker extends BaseGUI
{
	public Picker()
	{
	}

	// Instantiation Behavior that creates the @see PickerAction controller
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new PickerAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
