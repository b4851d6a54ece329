/*
 * Instantiator for a view controller. It parses its defaults once and merges them into the script
 * arguments before it builds and initializes a ViewControllerImpl.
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

public class ViewController extends BaseViewController {
	
	private ScriptData defaults;
	
	public ViewController() {
		try {
			// AutoUpdateView defaults to Yes and ShrinkOnKeyboardShow to YES. A parse failure is
			// reported rather than thrown.
			defaults = Parser.parse("<Defaults AutoUpdateView=\"Yes\" ShrinkOnKeyboardShow=\"YES\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	public void addDefaults(List<ScriptData> dataList) {
		// The controller's defaults are added before those of BaseViewController.
		dataList.add(defaults);
		super.addDefaults(dataList);
	};

	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new ViewControllerImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
