/*
 * Builds named view-controller controllers. The constructor parses a Defaults node with empty Name
 * and XPath. addDefaults puts it ahead of the inherited defaults. instantiate attaches them to the
 * data and returns an initialized NamedIViewControllerAction.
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

public class NamedIViewController extends Instantiator
{
	/**
	 * One parsed node per instance; null if the parse throws.
	 */
	private ScriptData defaults;

	public NamedIViewController()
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

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// Appended before super, so it comes first in the collected list.
		defaultList.add(this.defaults);
		super.addDefaults(defaultList);
	}

	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			// The list always holds at least this class's node, so the data is always extended
			// here.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new NamedIViewControllerAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
