/*
 * Builds label controllers. The constructor assembles and parses a Defaults node covering text,
 * alignment, colour, line count, fit and margin, plus a nested Font child. addDefaults places that
 * node before the BaseGUI defaults. instantiate attaches the list to the data and returns an
 * initialized LabelAction.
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

public class Label extends BaseGUI
{
	/**
	 * One parsed copy per instance, shared by every instantiate call on it; null if parsing threw.
	 */
	private ScriptData defaults;

	public Label()
	{
		try
		{
			String xLabelDescription = "";
			// The fragments concatenate into one Defaults element whose Font child carries the
			// default colour and size.
			xLabelDescription += "<Defaults Text=\"\" HAlign=\"Left\" ShadowColor=\"\" NumberOfLines=\"0\" ";
			xLabelDescription += "BackgroundColor=\"0x00000000\" VAlign=\"Top\" AutoFit=\"False\" Margin=\"0\">";
			xLabelDescription += "<Font Color=\"black\" Size=\"16\"/>";
			xLabelDescription += "</Defaults>";
			this.defaults = Parser.parse(xLabelDescription);
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// Added before calling super, so this node precedes any entries the base classes append.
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
			data = data.withChildren(defaultList);
		}

		// Because addDefaults always adds this class's node, the size check above always passes
		// here and the data always gains children.
		BaseController controller = new LabelAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
