/*
 * Resolves InflateIViewControllerName and Operation and finds that node by name. For Inflate, it
 * calls the node's inflate, which builds a new target from the Profile value and, while the node
 * is shown, swaps fragments in one transaction. Any other operation only reports an error.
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
 * Operation Inflate builds again, with this action's input, the screen of the
 * InflateIViewController registered as InflateIViewControllerName, and shows it in place of the
 * old one.
 */
public class InflateIViewControllerOperationAction extends ActBase implements Action {
	/**
	 * Raw property values cached on first use and evaluated with the resolver on every call.
	 */
	private Object inflateIViewControllerName;
	private Object operation;

	public InflateIViewControllerOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getInflateIViewControllerName(ValueResolver r) {
		if (inflateIViewControllerName == null) inflateIViewControllerName = getProperty("InflateIViewControllerName");
		return evaluate(inflateIViewControllerName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String name = resolveString(getInflateIViewControllerName(r), r, "InflateIViewControllerName");
		String operation = resolveString(getOperation(r), r, "Operation");
		// The cast requires the named node to be an InflateIViewControllerAction.
		InflateIViewControllerAction screen = (InflateIViewControllerAction) findByName(name);
		// Matched ignoring case; Inflate is the only operation, and any other value changes
		// nothing.
		if ("Inflate".equalsIgnoreCase(operation))
			screen.inflate();
		else
			getRuntime().getContext().reportError(String.format("Unknown InflateIViewController operation: %s", operation));
		// Returns the null value in every case.
		return ScriptData.nullValue();
	}

	@Override
	public Selection getChildByName(String name) {
		// Exposes no named children, and its child list is always empty.
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
}
