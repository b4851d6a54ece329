/*
 * Builds point controllers. The constructor parses a Defaults node that sets both X and Y to 0.
 * addDefaults puts it ahead of the inherited defaults. instantiate attaches them and returns an
 * initialized Point2DAction.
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

public class Point2D extends Instantiator
{
	/**
	 * Parsed once in the constructor; null if Parser.parse throws.
	 */
	private ScriptData defaults;

	public Point2D()
	{
		try
		{
			this.defaults = Parser.parse(
					"<Defaults Y=\"0\" X=\"0\"/>");
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// Added before super, so it is the first list entry.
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
			// Always reached, since addDefaults always contributes at least this node.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new Point2DAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
