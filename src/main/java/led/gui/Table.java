/*
 * Builds table controllers. The constructor parses a Defaults node holding selection and cell
 * settings. Its children set an Items value typed crux.AsInput, an empty-table message, Sections
 * typed types.EmptyData and a Size of -1 by -1. addDefaults places this node ahead of the BaseGUI
 * defaults. instantiate merges the list into the data and returns an initialized TableAction.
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

public class Table extends BaseGUI
{
	/**
	 * Parsed once per instance; null if Parser.parse throws.
	 */
	private ScriptData defaults;

	public Table()
	{
		try
		{
			String xTableDescription = "";
			// The first three fragments build the Defaults attributes. The rest add its child
			// elements and close it, so the string is one well-formed element only when all
			// fragments are kept in this order.
			xTableDescription += "<Defaults HeaderHeight=\"0\" ManagesSelection=\"Yes\" CellTypeIdentifier=\"Default\" ";
			xTableDescription += "CustomSelectionHandling=\"No\" CellBackgroundImageName=\"\" CellLazyLoadActionName=\"\" ";
			xTableDescription += "CellSelectedBackgroundImageName=\"\" HeightFromContent=\"NO\">";
			xTableDescription += "<Items t=\"crux.AsInput\"/>";
			xTableDescription += "<EmptyTableMessage>No items to present</EmptyTableMessage>";
			xTableDescription += "<Sections t=\"types.EmptyData\"/>";
			xTableDescription += "<Size Height=\"-1\" Width=\"-1\"/>";
			xTableDescription += "</Defaults>";
			this.defaults = Parser.parse(xTableDescription);
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// Appended before super, so the table node is first.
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
			// Always executed, because the list holds at least this class's node.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new TableAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
