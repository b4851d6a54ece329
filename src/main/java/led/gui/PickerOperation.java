/*
 * Creates an initialized PickerOperationAction. Defaults come only from the Instantiator base and
 * are merged into the script data when that list is non-empty.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class PickerOperation extends Instantiator
{
	public PickerOperation()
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

		BaseController controller = new PickerOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
