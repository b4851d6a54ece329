/*
 * Instantiator for a layout size. It parses a defaults block once, and instantiate merges it into
 * the arguments before it builds and initializes a ViewLayoutSizeImpl.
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

public class ViewLayoutSize extends Instantiator {
	
	private ScriptData defaults;
	
	public ViewLayoutSize() {
		try {
			// SizePriority defaults to 0, and Height and Width to none. A parse failure is only
			// reported.
			defaults = Parser.parse("<Defaults SizePriority=\"0\" Height=\"none\" Width=\"none\"/>");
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
		// The defaults become children of the arguments only when the collected list is not empty.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new ViewLayoutSizeImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
