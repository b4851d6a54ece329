/*
 * Builds the controller for an image element. The constructor parses a fixed Defaults node once.
 * addDefaults puts that node ahead of the inherited defaults. instantiate attaches the collected
 * list to the script data, then constructs and initializes an ImageAction.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

public class Image extends BaseGUI
{
	/**
	 * Parsed in the constructor and reused on every instantiate call; it stays null if
	 * Parser.parse throws, since the assignment never runs.
	 */
	private ScriptData defaults;

	public Image()
	{
		try
		{
			this.defaults = Parser.parse("<Defaults MaskColor=\"\" MaintainAspectRatio=\"Yes\" Scale=\"1\" FillStyle=\"None\"/>");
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
		defaultList.add(this.defaults);
		super.addDefaults(defaultList);
	}

	// Instantiation Behavior that creates the @see ImageAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		// The data is replaced by the withChildren result only when at least one default was
		// collected.
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new ImageAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
