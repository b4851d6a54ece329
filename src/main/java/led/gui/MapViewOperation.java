/*
 * Builds map-view operation controllers. The constructor parses a Defaults node with Animated set
 * to N. addDefaults places it ahead of the Instantiator defaults. instantiate merges the resulting
 * list into the script data and returns an initialized MapViewOperationAction.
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

public class MapViewOperation extends Instantiator
{
	/**
	 * Parsed once per instance; null if Parser.parse throws, because the exception is only
	 * reported.
	 */
	private ScriptData defaults;

	public MapViewOperation()
	{
		try
		{
			this.defaults = Parser.parse("<Defaults Animated=\"N\"/>");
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
		// Appended before super runs, so this node is first in the list.
		defaultList.add(this.defaults);
		super.addDefaults(defaultList);
	}

	// Instantiation behavior which creates @see MapViewOperationAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			// Always reached here, since addDefaults above always adds at least one node.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new MapViewOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
