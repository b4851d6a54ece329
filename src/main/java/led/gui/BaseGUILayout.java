package led.gui;

import java.util.List;

import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

/**
 * Base of the layout types: the default that BaseGUILayoutController reads. A layout takes its
 * visibility from its parent unless Hidden says otherwise.
 */
public abstract class BaseGUILayout extends Instantiator {

	private ScriptData defaults;

	public BaseGUILayout() {
		try {
			defaults = Parser.parse("<Defaults Hidden=\"FromParent\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}

	/**
	 * Added after the subclass's own defaults, so those win.
	 */
	@Override
	public void addDefaults(List<ScriptData> list) {
		list.add(defaults);
		super.addDefaults(list);
	}
}
