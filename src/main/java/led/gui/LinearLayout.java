/*
 * Builds linear-layout controllers. The constructor parses a Defaults node that sets a vertical
 * Orientation and 0 for every margin attribute. addDefaults puts that node ahead of the
 * BaseGUILayout defaults. instantiate attaches them to the data and returns an initialized
 * LinearLayoutAction.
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

public class LinearLayout extends BaseGUILayout
{
	/**
	 * Parsed once in the constructor; left null if the parse throws.
	 */
	private ScriptData defaults;

	public LinearLayout()
	{
		try
		{
			this.defaults = Parser.parse("<Defaults Orientation=\"vertical\" OuterMargin=\"0\" OuterMarginLeft=\"0\" OuterMarginRight=\"0\" OuterMarginBottom=\"0\" OuterMarginTop=\"0\" InnerMargin=\"0\"/>");
		}
		catch (XmlException xmlException)
		{
			Reporter.getInstance().printException(xmlException);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaultList)
	{
		// This class's node is appended first, then the layout base class may append its own.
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

		// The size check above always passes here, because addDefaults always adds at least this
		// class's node.
		BaseController controller = new LinearLayoutAction(this, data, context);
		controller.initialize();
		return controller;
	}

}
