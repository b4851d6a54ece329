package led.gui;

import app.core.Instantiator;

/**
 * Base of the screen types (ViewController, NavigationController, TabController); it adds no
 * defaults of its own.
 */
public abstract class BaseViewController extends Instantiator {
}
