/*
 * Instantiator that adds defaults with Seconds set to 0, an empty LocalDateTime and TimeZone, and
 * a DateTime child that is itself typed crux.DateQuery with Operation NOW, then returns an
 * initialized DateQueryRunner.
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

public class DateQuery extends Instantiator {
	private ScriptData defaults;

	/**
	 * Creates a new instance.
	 */
	public DateQuery() {
		try {
			// A parse failure is printed and defaults is left null.
			this.defaults = Parser.parse("<Defaults Seconds=\"0\" LocalDateTime=\"\" TimeZone=\"\"><DateTime Operation=\"NOW\" t=\"crux.DateQuery\"/></Defaults>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> defaults) {
		// Added ahead of the superclass's defaults.
		defaults.add(this.defaults);
		super.addDefaults(defaults);
	}

	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext parent) {
		List<ScriptData> list = new ArrayList<ScriptData>();
		this.addDefaults(list);
		// Applied only to a non-empty list.
		if (list.size() != 0) data = data.withChildren(list);
		BaseController controller = new DateQueryRunner(this, data, parent);
		controller.initialize();
		return controller;
	}

}
