/*
 * Builds progress-bar controllers. The constructor parses a Defaults node with Progress set to
 * 0.0. addDefaults places it before the BaseGUI defaults. instantiate merges them into the script
 * data and returns an initialized ProgressBarAction.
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

public class ProgressBar extends BaseGUI
{
	/**
	 * One parsed node per instance, reused on every instantiate call; null if parsing throws.
	 */
	private ScriptData defaults;

	public ProgressBar()
	{
		try
		{
			String xProgressbarDescription = "";
			xProgressbarDescription += "<Defaults Progress=\"0.0\"/>";
			this.defaults = Parser.parse(xProgressbarDescription);
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// Appended first, so the base class entries follow it.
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
			// Always executed here, because the list holds at least this class's node.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new ProgressBarAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
