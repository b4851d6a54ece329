/*
 * A script action that runs one stack operation on a named NavigationControllerAction. execute
 * resolves the controller's name and the operation on each run, finds the controller by that name,
 * and calls push with the ViewController child, or pop. The child is read once and cached, and it
 * is the only child that getChildByName and getChildren expose.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Drives the NavigationController registered as NavigationControllerName: Operation Push shows
 * its ViewController child on top, Pop goes back one screen, PopToRoot back to the first.
 */
public class NavigationOperationAction extends ActBase implements Action {
	private Object navigationControllerName;
	private Object operation;
	/**
	 * The screen that Push puts on the stack; not needed for Pop or PopToRoot.
	 */
	private FragmentHost viewController;

	public NavigationOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getNavigationControllerName(ValueResolver r) {
		if (navigationControllerName == null) navigationControllerName = getProperty("NavigationControllerName");
		return evaluate(navigationControllerName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	public FragmentHost getViewController() {
		if (viewController == null) viewController = (FragmentHost) getChild("ViewController");
		return viewController;
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String name = resolveString(getNavigationControllerName(r), r, "NavigationControllerName");
		String operation = resolveString(getOperation(r), r, "Operation");
		// The node registered under the name is cast directly, so it must be a
		// NavigationControllerAction.
		NavigationControllerAction navigation = (NavigationControllerAction) findByName(name);
		// Operation names are matched ignoring case, so "push" and "POPTOROOT" also work.
		if ("Push".equalsIgnoreCase(operation))
			navigation.push(getViewController());
		else if ("Pop".equalsIgnoreCase(operation))
			navigation.pop(false);
		else if ("PopToRoot".equalsIgnoreCase(operation))
			navigation.pop(true);
		else
			getRuntime().getContext().reportError(String.format("Unknown navigation operation: %s", operation));
		// Every operation, including an unknown one, returns the null value.
		return ScriptData.nullValue();
	}

	@Override
	public Selection getChildByName(String name) {
		if ("ViewController".equals(name))
			return new ValueWrapper(getViewController(), false);
		// Any name other than ViewController gets an empty selection; the base class lookup is not
		// consulted.
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = new ArrayList<Object>();
		if (getViewController() != null)
			l.add(getViewController());
		return l;
	}
}
