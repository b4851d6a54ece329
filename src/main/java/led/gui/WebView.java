/*
 * Instantiator for a web view. It parses its defaults once and merges them into the script
 * arguments before it builds and initializes a WebViewController.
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

public class WebView extends BaseGUI {
	
	private ScriptData defaults;
	
	public WebView() {
		try {
			// Url defaults to empty text and ScalesPage to Y. A parse failure is only reported.
			defaults = Parser.parse("<Defaults Url=\"\" ScalesPage=\"Y\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	public void addDefaults(List<ScriptData> dataList) {
		// The web view defaults come ahead of those added by BaseGUI.
		dataList.add(defaults);
		super.addDefaults(dataList);
	};

	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new WebViewController(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
