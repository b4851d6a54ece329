/*
 * Resolves Operation and ScratchCardName against the current resolver, looks up the named action
 * and calls reveal or cover on it. The operation is matched ignoring case; any other value is
 * reported through reportError and the card is left as it is. It always returns the null value.
 */
package led.gui;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * On the ScratchCard named ScratchCardName: Operation Reveal takes the whole cover away (OnReveal
 * does not run); Cover covers the card again.
 */
public class ScratchCardOperationAction extends ActBase implements Action {

	/**
	 * Raw property values, fetched once with getProperty and evaluated again on every getter call,
	 * so expressions see the resolver passed in.
	 */
	private Object scratchCardName;
	private Object operation;

	public ScratchCardOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getScratchCardName(ValueResolver r) {
		if (scratchCardName == null) scratchCardName = getProperty("ScratchCardName");
		return evaluate(scratchCardName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String op = resolveString(getOperation(r), r, "Operation");
		// The named action must be a ScratchCardAction for this cast to hold; the lookup happens
		// before the operation is checked.
		ScratchCardAction card = (ScratchCardAction) findByName(resolveString(getScratchCardName(r), r, "ScratchCardName"));
		// For example "reveal" and "REVEAL" both match here.
		if ("Reveal".equalsIgnoreCase(op))
			card.reveal();
		else if ("Cover".equalsIgnoreCase(op))
			card.cover();
		else
			getRuntime().getContext().reportError(String.format("Unknown scratch card operation: %s", op));
		return ScriptData.nullValue();
	}
}
