/*
 * Creates button controllers for scripts. The constructor parses a fixed defaults element once.
 * addDefaults puts that element ahead of the superclass's entries. instantiate attaches the
 * combined list to the script data before it creates and initializes a ButtonInstance. Every
 * button this object makes shares the same parsed defaults node.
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

/**
 * gui.Button: a button (ButtonInstance) with a Text, images named from the assets' led/ folder for
 * its normal, highlighted, selected and disabled states, a Font and an OnClick action.
 */
public class Button extends BaseGUI
{
	private ScriptData defaults;

	public Button()
	{
		try
		{
			String xButtonDescription = "";
			// Each fragment ends in a space so the attributes stay separated once joined; Font is
			// a child element of Defaults.
			xButtonDescription += "<Defaults Text=\"\" NormalImageName=\"\" HighlightedImageName=\"\" DisabledImageName=\"\" ";
			xButtonDescription += "SelectedImageName=\"\" HighlightedTextColor=\"\" Selected=\"No\" Enabled=\"Yes\">";
			xButtonDescription += "<Font Color=\"black\" Size=\"16\"/>";
			xButtonDescription += "</Defaults>";
			// If parsing throws, the exception is only printed and defaults stays null. The
			// constructor still returns normally.
			this.defaults = Parser.parse(xButtonDescription);
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// This element is added before super.addDefaults runs, so it comes ahead of BaseGUI's
		// defaults in the list.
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
			// When the list is empty the script data is left as it was.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new ButtonInstance(this, data, context);
		controller.initialize();
		return controller;
	}

}
