/*
 * Instantiator for gui.AlertDialog. It parses one fixed defaults node when constructed.
 * instantiate collects defaults through addDefaults, attaches them to the incoming data with
 * withChildren, and then builds and initializes an AlertDialogAction. The same parsed defaults
 * object is added for every dialog this instantiator creates, not parsed again each time.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

/**
 * gui.AlertDialog: an alert, or a waiting message with progress (AlertDialogAction), that
 * gui.AlertDialogOperation shows and dismisses.
 */
public class AlertDialog extends Instantiator
{
	/**
	 * Parsed once: a dialog with no title or message, no cancel button, whose waiting form (when
	 * IsWaitingMessage is set) is a spinner.
	 */
	private ScriptData defaults;

	public AlertDialog()
	{
		try
		{
			this.defaults = Parser.parse(
					"<Defaults Type=\"Indicator\" Title=\"\" Message=\"\" IsWaitingMessage=\"No\" AddCancelButton=\"No\"/>");
		}
		catch (XmlException xmlException)
		{
			// Only reported; construction completes with defaults left null.
			Reporter.getInstance().printException(xmlException);
		}
	}

	// Add Defaults
	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// These defaults come before any that Instantiator adds.
		defaultList.add(this.defaults);
		super.addDefaults(defaultList);
	}

	// Instantiation Behavior
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		// Defaults are attached to data before AlertDialogAction is constructed from it.
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		// addDefaults above always adds this.defaults, so the list here holds at least one entry
		// and withChildren is applied.
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new AlertDialogAction(this, data, context);
		// The controller is initialized before it is returned, so callers never receive an
		// uninitialized one.
		controller.initialize();
		return controller;
	}

}
