/*
 * Resolves IndicatorName and Operation with the current resolver, looks the indicator up by name
 * and calls its start or stop method. Any other operation only reports an error.
 */
package led.gui;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * Starts (Operation Start) or stops (Stop) the Indicator named IndicatorName.
 */
public class IndicatorOperationAction extends ActBase implements Action {

	/**
	 * Raw property values, fetched once and evaluated again on each call, so expressions see the
	 * resolver current at that call.
	 */
	private Object indicatorName;
	private Object operation;

	public IndicatorOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getIndicatorName(ValueResolver r) {
		if (indicatorName == null) indicatorName = getProperty("IndicatorName");
		return evaluate(indicatorName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String op = resolveString(getOperation(r), r, "Operation");
		// The cast requires the node registered under that name to be an IndicatorAction.
		IndicatorAction indicator = (IndicatorAction) findByName(resolveString(getIndicatorName(r), r, "IndicatorName"));
		// Matched ignoring case; any other value leaves the indicator as it was.
		if ("Start".equalsIgnoreCase(op))
			indicator.startAnimating();
		else if ("Stop".equalsIgnoreCase(op))
			indicator.stopAnimating();
		else
			getRuntime().getContext().reportError(String.format("Unknown indicator operation: %s", op));
		// Returns the null value whatever the operation did.
		return ScriptData.nullValue();
	}
}
