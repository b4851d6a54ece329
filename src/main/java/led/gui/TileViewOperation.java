/*
 * Builds a TileViewOperationImpl. Before it is initialized, a defaults block that sets
 * TransitionStyle to Current is merged into the script arguments.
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

public class TileViewOperation extends Instantiator {
	
	private ScriptData defaults;
	
	public TileViewOperation() {
		try {
			// Parsed once per instantiator; a parse failure is reported rather than thrown.
			defaults = Parser.parse("<Defaults TransitionStyle=\"Current\"/>");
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
		// The defaults are attached as children of the arguments, so their values are available to
		// the built controller.
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new TileViewOperationImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
