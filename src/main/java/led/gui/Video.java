/*
 * Instantiator for a video element. The constructor parses a defaults block once, and instantiate
 * merges it into the script arguments before it builds and initializes a VideoImpl.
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

public class Video extends BaseGUI {
	
	private ScriptData defaults;
	
	public Video() {
		try {
			// Url defaults to the text NO_URL. A parse failure is reported and construction goes
			// on.
			defaults = Parser.parse("<Defaults Url=\"NO_URL\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	public void addDefaults(List<ScriptData> dataList) {
		// The video defaults come first, then those of BaseGUI.
		dataList.add(defaults);
		super.addDefaults(dataList);
	};

	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new VideoImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
