/*
 * Instantiator for AnimatedViews, built on BaseGUI. It parses one defaults node at construction
 * and puts it ahead of whatever BaseGUI's addDefaults contributes. instantiate attaches the
 * collected list to the data before building and initializing an AnimatedViewsView.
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

public class AnimatedViews extends BaseGUI
{
	/**
	 * Parsed once in the constructor: no view is shown until ViewNames names some.
	 */
	private ScriptData defaults;

	public AnimatedViews()
	{
		try
		{
			this.defaults = Parser.parse("<Defaults ViewNames=\"\"/>");
		}
		catch (XmlException xmlException)
		{
			// A parse failure is only reported; defaults stays null and is still added by
			// addDefaults.
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// Added before the call to super, so these defaults come first in the list that
		// withChildren receives.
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

		BaseController controller = new AnimatedViewsView(this, data, context);
		controller.initialize();
		return controller;
	}

}
