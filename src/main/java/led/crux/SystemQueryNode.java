/*
 * Resolves the Operation property to a string and answers it by name, ignoring case. Language
 * yields the text JAVA. IsServer yields true when IoUtils reports either a development or a
 * production setup. Any other name yields a wrapped null.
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
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Answers a fixed question named by Operation. It has no child suppliers, so getChildren is
 * always empty.
 */
public class SystemQueryNode extends GenerateBase implements ValueSupplier {
	private Object operation;

	public SystemQueryNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	public ScriptData evaluateOperation(ValueResolver parameterResolver) {
		// The raw Operation value is read from the script once and cached, but each call evaluates
		// it again against the resolver it is given.
		if (operation == null) {
			operation = getProperty("Operation");
		}
		return evaluate(operation, parameterResolver);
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
		// Operation is resolved again on each execute. A null name makes both equalsIgnoreCase
		// tests false, so it also ends in the wrapped null.
		String op = getOperation();
		
		if ("Language".equalsIgnoreCase(op)) return ScriptData.wrap("JAVA");
		if ("IsServer".equalsIgnoreCase(op)) return ScriptData.wrap(IoUtils.isDevelopment() || IoUtils.isProduction());
		
		return ScriptData.wrap(null);
		
	}
	
	public String getOperation() {
		return resolveString(evaluateOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}
}
