/*
 * Builds the command for an animated-views operation: any defaults are attached as extra children
 * of the script node, then an AnimatedViewsCommand is created over it, initialized and returned.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * Has no defaults of its own: AnimatedViewsName, Operation (SetViewNames) and ViewNames are given.
 */
public class AnimatedViewsOperation extends Instantiator
{
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		// With no defaults the given node is used unchanged, so no copy is made.
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new AnimatedViewsCommand(this, data, context);
		controller.initialize();
		return controller;
	}

}
