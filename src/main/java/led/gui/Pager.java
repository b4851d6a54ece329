/*
 * Registers the pager type. The constructor parses its default properties once. instantiate
 * collects those defaults (Pager's first, then BaseGUI's), attaches them to the node's data, and
 * builds and initializes a PagerInstance from that data.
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
 * The script type of a plain pager (PagerInstance): one page per item of Items (by default the
 * input), each built from the cell template that CellTypeIdentifier names ("Default" is
 * CellViewTemplate), starting at page Index.
 */
public class Pager extends BaseGUI
{
	/**
	 * Parsed once in the constructor; left null if the markup fails to parse.
	 */
	private ScriptData defaults;

	public Pager()
	{
		try
		{
			// The defaults markup: CellTypeIdentifier Default, Index 0, and an Items child of type
			// crux.AsInput.
			String xPagerDescription = "";
			xPagerDescription += "<Defaults CellTypeIdentifier=\"Default\" Index=\"0\">";
			xPagerDescription += "<Items t=\"crux.AsInput\"/>";
			xPagerDescription += "</Defaults>";
			this.defaults = Parser.parse(xPagerDescription);
		}
		catch (XmlException xmlException)
		{
			// Only reported; the instance is still constructed.
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// Pager defaults are listed ahead of those from BaseGUI.
		defaultList.add(this.defaults);
		super.addDefaults(defaultList);
	}

	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		// Defaults are attached to data only when at least one was collected.
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		// addDefaults may be overridden, so this goes through it rather than using defaults
		// directly.
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			data = data.withChildren(defaultList);
		}

		BaseController controller = new PagerInstance(this, data, context);
		// The controller is initialized here, before the caller receives it.
		controller.initialize();
		return controller;
	}

}
