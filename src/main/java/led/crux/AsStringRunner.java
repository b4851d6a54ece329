/*
 * Produces text from the Value property, and the Expand property decides which of two readings is
 * used. Both properties are fetched once and kept in fields, then evaluated against the context's
 * resolver on every run.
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
 * Yields the Value text. Expand is a number, as its default "1" shows: any value but 0
 * interpolates the %...% tokens, 0 keeps the text as written.
 */
public class AsStringRunner extends GenerateBase implements ValueSupplier {
	private Object value;
	private Object expand;

	public AsStringRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateValue(ValueResolver parameterResolver) {
		// The fetched property is kept in the field, but a null result leaves the field null, so a
		// missing Value is looked up again on every call.
		if (value == null) {
			value = getProperty("Value");
		}
		return evaluate(value, parameterResolver);
	}

	public ScriptData evaluateExpand(ValueResolver parameterResolver) {
		if (expand == null) {
			expand = getProperty("Expand");
		}
		return evaluate(expand, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public ScriptData execute() {
		// For example, Expand "1" or "-1" takes the getValue path through resolveString, while "0"
		// takes the evaluated value's stringValue with no further resolving.
		if (getExpand() != 0) {
			return ScriptData.wrap(getValue());
		}
		return ScriptData.wrap(evaluateValue(getRuntime().getContext().getResolver()).stringValue());
	}

	public String getValue() {
		return resolveString(evaluateValue(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Value");
	}

	public int getExpand() {
		return resolveInt(evaluateExpand(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Expand");
	}
}
