/*
 * Passes the Source value through unchanged while checking the Condition property. When Condition
 * resolves false, the resolved Message is handed to the context's reportError, and the value is
 * still returned if that call returns. Source is a cached child supplier; Condition and Message
 * are raw properties that are cached on first read and resolved on each use.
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

public class ValidateNode extends GenerateBase implements ValueSupplier {
	private ValueSupplier source;
	private Object condition;
	private Object message;

	public ValidateNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	public ScriptData evaluateCondition(ValueResolver parameterResolver) {
		if (condition == null) {
			condition = getProperty("Condition");
		}
		return evaluate(condition, parameterResolver);
	}
	
	public ScriptData evaluateMessage(ValueResolver parameterResolver) {
		if (message == null) {
			message = getProperty("Message");
		}
		return evaluate(message, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		return "Source".equals(name) ? new ValueWrapper(getSource(), false) : ValueWrapper.empty();
	}

	@Override
	public ScriptData execute() {
		// Source is computed before the check, so its effects, or a missing-Source exception,
		// happen before Condition is evaluated.
		ScriptData result = getSourceValue();
		
		if (!isConditionMet()) {
			// Message is resolved only when the check fails, and only at that moment.
			getRuntime().getContext().reportError(this.getMessage());
		}
		
		return result;
	}
	
	public ValueSupplier getSource() {
		if (source == null) {
			source = getChild("Source");
		}
		return source;
	}
	
	public ScriptData getSourceValue() {
		ValueSupplier x = getSource();
		if (x == null) throw new RuntimeException("Failed to generate \"Source\" since it is null");
		return x.get();
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getSource() != null) result.add(getSource());
		return result;
	}

	public boolean isConditionMet() {
		return resolveBoolean(evaluateCondition(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Condition");
	}
	
	public String getMessage() {
		return resolveString(evaluateMessage(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Message");
	}
}
