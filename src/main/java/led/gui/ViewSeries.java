/*
 * Instantiator for a series of views. The constructor parses its defaults once, and instantiate
 * merges them into the arguments before it builds and initializes a ViewSeriesImpl.
 */
package led.gui;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

import java.util.ArrayList;
import java.util.List;

public class ViewSeries extends BaseGUI {
	
	private ScriptData defaults;
	
	public ViewSeries() {
		try {
			// Orientation defaults to Vertical, with a DefaultSize child of 100 by 100 and a Size
			// child of -1 by -1. A parse failure is only reported.
			defaults = Parser.parse("<Defaults Orientation=\"Vertical\"><DefaultSize Height=\"100\" Width=\"100\"/><Size Height=\"-1\" Width=\"-1\"/></Defaults>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	public void addDefaults(List<ScriptData> dataList) {
		dataList.add(defaults);
		super.addDefaults(dataList);
	};

	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		// The arguments are replaced only when defaults were collected.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new ViewSeriesImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
