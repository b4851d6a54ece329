/*
 * Instantiator that adds a Defaults node holding a Root child typed types.EmptyData before the
 * inherited defaults, then returns an initialized BuildXmlRunner.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

public class BuildXml extends Instantiator {
	private ScriptData defaults;

	public BuildXml() {
		try {
			// If parsing fails, the exception is printed and defaults remains null.
			this.defaults = Parser.parse("<Defaults><Root t=\"types.EmptyData\"/></Defaults>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaults) {
		// Added first so it precedes the superclass's entries.
		defaults.add(this.defaults);
		super.addDefaults(defaults);
	}

	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext parent) {
		List<ScriptData> list = new ArrayList<ScriptData>();
		this.addDefaults(list);
		// Skipped for an empty list.
		if (list.size() != 0) data = data.withChildren(list);
		BaseController controller = new BuildXmlRunner(this, data, parent);
		controller.initialize();
		return controller;
	}

}
