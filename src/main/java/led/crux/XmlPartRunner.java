/*
 * Holds a name and a value supplier for another node to read. It extends BaseController and only
 * exposes accessors, with nothing of its own to run. Name is a property resolved on every getName
 * call. Value is a child controller fetched once and cached, and getPartValueValue evaluates it on
 * demand.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * One part of a BuildXml: the Value to add under Name. It is not run by itself; BuildXml reads it.
 */
public class XmlPartRunner extends BaseController {
	private Object name;
	private ValueSupplier value;

	public XmlPartRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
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
		// The Value selection wraps the supplier itself, not its evaluated data.
		return "Value".equals(childName) ? new ValueWrapper(getPartValue(), false) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getPartValue() != null) result.add(getPartValue());
		return result;
	}

	public String getName() {
		return resolveString(evaluateName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Name");
	}

	public ValueSupplier getPartValue() {
		if (value == null) {
			value = getChild("Value");
		}
		return value;
	}

	public ScriptData getPartValueValue() {
		ValueSupplier x = getPartValue();
		if (x == null) throw new RuntimeException("Failed to generate \"Value\" since it is null");
		// Each call evaluates the child again; only the child reference is cached, never its
		// value.
		return x.get();
	}
}
