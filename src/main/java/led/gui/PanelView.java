/*
 * Builds panel-view controllers. The constructor assembles and parses a Defaults node with
 * per-corner rounding flags set to Y, gradient settings off and empty gradient colours, and a
 * background colour. addDefaults places it ahead of the BaseGUI defaults. instantiate merges them
 * into the data and returns an initialized PanelViewAction.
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

public class PanelView extends BaseGUI
{
	/**
	 * Parsed once per instance in the constructor; stays null if parsing throws.
	 */
	private ScriptData defaults;

	public PanelView()
	{
		try
		{
			String xPanelDescription = "";
			// The three fragments join into one self-closing Defaults element.
			xPanelDescription += "<Defaults GradientFromColor=\"\" CornerBottomRightRounded=\"Y\" CornerBottomLeftRounded=\"Y\" ";
			xPanelDescription += "GradientBackground=\"NO\" CornerTopLeftRounded=\"Y\" CornerTopRightRounded=\"Y\" BackgroundColor=\"0x00000000\" ";
			xPanelDescription += "GradientToColor=\"\"/>";
			this.defaults = Parser.parse(xPanelDescription);
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// This node precedes whatever the BaseGUI chain appends.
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

		// The data always gains children before this point, because addDefaults always adds this
		// class's node.
		BaseController controller = new PanelViewAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
