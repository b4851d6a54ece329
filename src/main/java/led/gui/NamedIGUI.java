/*
 * Builds controllers for named GUI lookups. The constructor parses a Defaults node with empty Name
 * and XPath attributes. addDefaults places it first in the list. instantiate attaches the list as
 * children of the script data and returns an initialized NamedIGUIAction.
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

public class NamedIGUI extends Instantiator
{
	/**
	 * Parsed once in the constructor and reused for every instantiate call; stays null if parsing
	 * throws.
	 */
	private ScriptData defaults;

	public NamedIGUI()
	{
		try
		{
			this.defaults = Parser.parse("<Defaults Name=\"\" XPath=\"\"/>");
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
		// This node goes in before the Instantiator base adds anything, so it heads the list.
		defaultList.add(this.defaults);
		super.addDefaults(defaultList);
	}

	// Instantiation Behavior that creates the @see NamedIGUIAction object
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			// Always taken here, since at least this class's node was collected.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new NamedIGUIAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
