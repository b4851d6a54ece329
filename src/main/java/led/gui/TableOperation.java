/*
 * Builds table-operation controllers. The constructor parses a Defaults node with SectionIndex set
 * to 0. addDefaults puts it ahead of the Instantiator defaults. instantiate attaches the list to
 * the script data and returns an initialized TableOperationAction.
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

public class TableOperation extends Instantiator
{
	/**
	 * One parsed node per instance; stays null if parsing throws.
	 */
	private ScriptData defaults;

	public TableOperation()
	{
		try
		{
			String xTableOperationDescription = "";
			xTableOperationDescription += "<Defaults SectionIndex=\"0\"/>";
			this.defaults = Parser.parse(xTableOperationDescription);
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// This node is added first, then the Instantiator base may add more.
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
			// Always taken here, since at least this class's node was collected.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new TableOperationAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
