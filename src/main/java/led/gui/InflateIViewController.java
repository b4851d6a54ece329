/*
 * Creates an initialized InflateIViewControllerAction from script data. It first attaches any
 * defaults inherited from Instantiator as children; when none are collected, the incoming data is
 * passed through unchanged.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class InflateIViewController extends Instantiator
{
	public InflateIViewController()
	{
	}

	// Instantiation Behavior that creates the @see
	// InflateIViewControllerAction object
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new InflateIViewControllerAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
