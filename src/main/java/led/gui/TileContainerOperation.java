/*
 * Builds tile-container operation controllers. The constructor parses a Defaults node with an
 * empty AnimationType. addDefaults places it before the Instantiator defaults. instantiate merges
 * the list into the script data and returns an initialized TileContainerOperationAction.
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

public class TileContainerOperation extends Instantiator
{
	/**
	 * Parsed once per instance; null if the parse throws, since the exception is only reported.
	 */
	private ScriptData defaults;

	public TileContainerOperation()
	{
		try
		{
			this.defaults = Parser.parse("<Defaults AnimationType=\"\"/>");
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	// Add Defaults
	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// Appended before super, so it is first in the list.
		defaultList.add(this.defaults);
		super.addDefaults(defaultList);
	}

	// Instantiation Behavior
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			// Always reached, because addDefaults always contributes this class's node.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new TileContainerOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
