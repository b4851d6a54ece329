/*
 * A view controller that accepts the usual property, title, enabled and bounds calls but ignores
 * them, and reports no children.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.Controller;
import app.core.Instantiator;
import app.core.ScriptData;
import led.data.Selection;
import led.data.ValueWrapper;

public class BlankGUI extends BaseGUIController {
	public BlankGUI(Instantiator inst, ScriptData dataNode, Controller parent) {
		super(inst, dataNode, parent);
	}

	public void setProperties(String title, double x, double y, String fontScheme, String fontSize) {}
	public void setTitle(String title) {}
	public void setEnabled(boolean enabled) {}
	public void setBounds(double x, double y, double width, boolean animate) {}
	/**
	 * A new empty list is built on each call, so a caller that changes it affects nothing else.
	 */
	public @Override List<Object> getChildren() {return new ArrayList<Object>();}

	/**
	 * Every name, even null, gets ValueWrapper.empty() rather than null.
	 */
	@Override public Selection getChildByName(String name) {return ValueWrapper.empty();}
}
