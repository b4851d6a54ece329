/*
 * Provides the Font element's defaults, parsed once from a fixed string, and builds FontController
 * instances from script data with those defaults attached. addDefaults adds this element before
 * calling the superclass, so it comes first in the list. If parsing fails, the exception is only
 * printed and the field stays null.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

/**
 * gui.Font: a text face (Name, an asset font or a system family; empty is the default face), its
 * Color and its Size in sp.
 */
public class Font extends Instantiator {

	private ScriptData defaults;

	public Font() {
		try {
			defaults = Parser.parse("<Defaults Name=\"\" Color=\"black\" Size=\"16\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> list) {
		list.add(defaults);
		super.addDefaults(list);
	}

	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		if (defaults.size() != 0)
			data = data.withChildren(defaults);
		BaseController controller = new FontController(this, data, parent);
		controller.initialize();
		return controller;
	}
}
