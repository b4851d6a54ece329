/*
 * Builds the app object: an AppController over the script node and its parent, initialized before
 * it is returned.
 */
package led.gui;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * gui.App: the app object (AppController) that a start script's root element builds.
 */
public class App extends Instantiator {

	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext parent) {
		BaseController controller = new AppController(this, data, parent);
		controller.initialize();
		return controller;
	}
}
