/*
 * Instantiator for gui.AlertDialogOperation. instantiate gathers whatever defaults the inherited
 * addDefaults supplies and attaches them to the data when the list is non-empty. It then returns
 * an initialized AlertDialogOperationAction.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * gui.AlertDialogOperation: Show, Dismiss or SetProgress on its AlertDialog child
 * (AlertDialogOperationAction). Declares no defaults.
 */
public class AlertDialogOperation extends Instantiator
{
	public AlertDialogOperation()
	{
	}

	// Instantiation Behavior that creates @see AlertDialogOperationAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		// With no defaults collected, the data passes through as given instead of being rebuilt by
		// withChildren.
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		// Built from data that already carries any collected defaults, and initialized before it
		// is returned.
		BaseController controller = new AlertDialogOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
