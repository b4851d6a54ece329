package led.gui;

import java.util.List;

import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

/**
 * Base of the view types: the styling defaults that BaseGUIController reads. A view takes its
 * visibility from its parent unless Hidden says otherwise, and has no corners or border.
 */
public abstract class BaseGUI extends Instantiator {

	private ScriptData defaults;

	public BaseGUI() {
		try {
			defaults = Parser.parse("<Defaults Hidden=\"FromParent\" RoundCornerRadius=\"0\" BorderColor=\"\" BorderWidth=\"0\"/>");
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
