/*
 * Assigns a variable from the Value child. execute evaluates Value, and the run override takes
 * that result after super.run() returns and stores it. setIfDefined is tried first, and a new
 * variable is defined only when it reports none, and only while a node is current. Nothing is
 * stored if the run left an error in the context. The evaluated Value is returned in every case,
 * so SetVar can also be used where its value is needed.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Sets the variable Name to the Value and returns the value. A variable already visible is
 * replaced where it lives. Otherwise it is defined in the caller's frame, so what follows this
 * node in the caller sees it: the frame run() enters for this node undoes every definition made
 * in it, so the variable is set once that frame is popped.
 */
public class SetVarRunner extends ActBase implements Action {
	private Object name;
	private ValueSupplier value;

	public SetVarRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateName(ValueResolver parameterResolver) {
		if (name == null) {
			name = getProperty("Name");
		}
		return evaluate(name, parameterResolver);
	}

	@Override
	public Selection getChildByName(String childName) {
		return "Value".equals(childName) ? new ValueWrapper(getValue(), false) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getValue() != null) result.add(getValue());
		return result;
	}

	@Override
	protected ScriptData execute() {
		return getValueValue();
	}

	@Override
	public ScriptData run() {
		ScriptData result = super.run();
		ScriptContext context = getRuntime().getContext();
		// The && order means setIfDefined is not called after an error, so a failed Value never
		// overwrites an existing variable.
		if (!context.hasError() && !context.setIfDefined(getName(), result)) {
			if (context.currentNode() != null) {
				// getName is evaluated again on this path, after setIfDefined has already resolved
				// it once.
				context.defineVariable(getName(), result);
			} else {
				// Outside any node there is no frame to hold the variable.
				Reporter.getInstance().printError("SetVar " + getName() + " has no caller to define it in");
			}
		}
		return result;
	}

	public String getName() {
		return resolveString(evaluateName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Name");
	}

	public ValueSupplier getValue() {
		if (value == null) {
			// Only a found child is cached; a null result is looked up again on later calls.
			value = getChild("Value");
		}
		return value;
	}

	public ScriptData getValueValue() {
		ValueSupplier x = getValue();
		if (x == null) throw new RuntimeException("Failed to generate \"Value\" since it is null");
		return x.get();
	}
}
