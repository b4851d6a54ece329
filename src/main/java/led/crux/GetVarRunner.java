/*
 * Looks up a variable in the execution context by the Name property and returns it. Name is cached
 * as a property object and resolved on each run, so one node can read different variables as the
 * value of Name changes.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Yields the variable Name as %$Name% reads it, or the null value when it is not defined.
 */
public class GetVarRunner extends GenerateBase implements ValueSupplier {
	private Object name;

	public GetVarRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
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
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public ScriptData execute() {
		ScriptData result = getRuntime().getContext().lookupVariable(getName());
		// A missing variable maps to the null value, so callers never receive a Java null from
		// this node.
		return result == null ? ScriptData.nullValue() : result;
	}

	public String getName() {
		return resolveString(evaluateName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Name");
	}
}
