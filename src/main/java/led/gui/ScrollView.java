/*
 * Builds scroll-view controllers. The constructor parses a Defaults node that allows finger
 * scrolling and limits content width, but not height, to the frame. addDefaults places it ahead of
 * the BaseGUI defaults. instantiate attaches the list and returns an initialized ScrollViewAction.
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

public class ScrollView extends BaseGUI
{
	/**
	 * Parsed once per instance; remains null if parsing throws, since the catch only reports.
	 */
	private ScriptData defaults;

	public ScrollView()
	{
		try
		{
			String xScrollerDescription = "";
			// The two fragments concatenate into one self-closing Defaults element.
			xScrollerDescription += "<Defaults LimitContentHeightToFrame=\"NO\" AllowsFingerScrolling=\"YES\" ";
			xScrollerDescription += "LimitContentWidthToFrame=\"YES\"/>";
			this.defaults = Parser.parse(xScrollerDescription);
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	// Add Defaults
	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// This node goes in before the base classes add theirs.
		defaultList.add(this.defaults);
		super.addDefaults(defaultList);
	}

	// Instantiation Behavior that creates the @see ScrollViewAction
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context)
	{
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		this.addDefaults(defaultList);
		if (defaultList.size() != 0)
		{
			// Always taken, since addDefaults always contributes this class's node.
			data = data.withChildren(defaultList);
		}

		BaseController controller = new ScrollViewAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
