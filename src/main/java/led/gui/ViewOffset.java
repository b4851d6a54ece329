/*
 * Instantiator for a view offset. It parses its defaults once and merges them into the script
 * arguments before it builds and initializes a ViewOffsetImpl.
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

public class ViewOffset extends Instantiator {
	
	private ScriptData defaults;
	
	public ViewOffset() {
		try {
			// X and Y default to 0, and XAlign and YAlign to empty text. A parse failure is
			// reported and construction goes on.
			defaults = Parser.parse("<Defaults XAlign=\"\" Y=\"0\" X=\"0\" YAlign=\"\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	public void addDefaults(List<ScriptData> dataList) {
		// The offset defaults go into the list first, then the base class adds its own.
		dataList.add(defaults);
		super.addDefaults(dataList);
	};

	
	public ExecutionContext instantiate(ScriptData args, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData instantiationArgs = args;
		if(defaults.size() != 0)
			instantiationArgs = args.withChildren(defaults);
		BaseController res = new ViewOffsetImpl(this, instantiationArgs, parent);
		res.initialize();
		return res;
	}
}
