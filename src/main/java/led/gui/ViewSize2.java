/*
 * Builds and initializes a ViewSize2Impl. First it merges in a defaults block that is parsed once
 * in the constructor and matches the one used by ViewSize.
 */
package led.gui;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

import java.util.ArrayList;
import java.util.List;

public class ViewSize2 extends Instantiator {
	
	private ScriptData defaults;
	
	public ViewSize2() {
		try {
			// Height and Width default to -1. If parsing fails, the exception is reported and the
			// constructor returns normally.
			defaults = Parser.parse("<Defaults Height=\"-1\" Width=\"-1\"/>");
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
		// With no defaults collected, args is passed through as given.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new ViewSize2Impl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
