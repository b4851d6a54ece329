/*
 * Resolves InflateIGUIName and Operation, finds that InflateIGUI node by name and, for Inflate,
 * has it rebuild its content from its Profile value. Any other operation only reports an error.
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
 * Operation Inflate builds again, with this action's input, the view of the InflateIGUI
 * registered as InflateIGUIName.
 */
public class InflateIGUIOperationAction extends ActBase implements Action {
	/**
	 * Raw property values cached on first use and evaluated with the resolver on every call.
	 */
	private Object inflateIGUIName;
	private Object operation;

	public InflateIGUIOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getInflateIGUIName(ValueResolver r) {
		if (inflateIGUIName == null) inflateIGUIName = getProperty("InflateIGUIName");
		return evaluate(inflateIGUIName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String name = resolveString(getInflateIGUIName(r), r, "InflateIGUIName");
		String operation = resolveString(getOperation(r), r, "Operation");
		// The cast requires the named node to be an InflateIGUIAction.
		InflateIGUIAction gui = (InflateIGUIAction) findByName(name);
		// Inflate is the only operation, matched ignoring case; any other value reports an error
		// and changes nothing.
		if ("Inflate".equalsIgnoreCase(operation))
			gui.inflate();
		else
			getRuntime().getContext().reportError(String.format("Unknown InflateIGUI operation: %s", operation));
		// Returns the null value whatever happened.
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
