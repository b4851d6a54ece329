/*
 * Script action that runs one analytics operation against a named AnalyticsHandler. Its three
 * properties, AnalyticsManagerName, Operation and Params, are each fetched once from the config
 * and cached as raw references. Each one is re-evaluated against the current resolver on every
 * read, so its value can follow runtime state. execute looks up the handler by name and dispatches
 * "sendhit" or "init"; any other operation is reported as an error.
 */
package led.analytics;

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

@SuppressWarnings("unused")
public class AnalyticsOperationTask extends ActBase implements Action {

	// Name of AnalyticsHandler to use.
	private Object managerRef;

	/**
	 * Name of AnalyticsHandler to use.
	 */
	public String getManagerName() {
		ScriptData name = getManagerNode(getRuntime().getContext().getResolver());
		return resolveString(name, getRuntime().getContext().getResolver(), "AnalyticsManagerName");
	}

	public ScriptData getManagerNode(ValueResolver src) {
		// Only the raw property is cached; evaluation runs on every call. A null result from
		// getProperty is fetched again on the next call.
		if (managerRef == null) {
			managerRef = getProperty("AnalyticsManagerName");
		}

		return evaluate(managerRef, src);
	}

	private Object operationRef;

	/**
	 * The requested operation to perform.
	 */
	public String getOperationName() {
		ScriptData name = getOperationNode(getRuntime().getContext().getResolver());
		return resolveString(name, getRuntime().getContext().getResolver(), "Operation");
	}

	public ScriptData getOperationNode(ValueResolver src) {
		if (operationRef == null) {
			operationRef = getProperty("Operation");
		}

		return evaluate(operationRef, src);
	}

	// Parameters for operation
	private Object paramsRef;

	/**
	 * Returns the node holding the operation's parameters.
	 */
	public ScriptData getParamsValue() {
		return getParamsNode(getRuntime().getContext().getResolver());
	}

	public ScriptData getParamsNode(ValueResolver src) {
		if (paramsRef == null) {
			paramsRef = getProperty("Params");
		}

		return evaluate(paramsRef, src);
	}

	public AnalyticsOperationTask(Instantiator inst, ScriptData config,
			ExecutionContext parent) {
		super(inst, config, parent);
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}
	
	@Override
	public ScriptData execute() {

		// The handler name and the operation are resolved again on every execution, so one task
		// can reach different handlers over time.
		AnalyticsHandler handler = (AnalyticsHandler)findByName(getManagerName());
		String operation = getOperationName();
		
		// Matching ignores case, so "SendHit" and "INIT" both match.
		if (operation.equalsIgnoreCase("sendhit")) {			
			handler.sendHit(getParamsValue());			
		}
		else if (operation.equalsIgnoreCase("init")) {
			handler.initialize(getParamsValue());
		}
		else {
			getRuntime().getContext().reportError(String.format("Unknown string operation: %s", operation));
		}
		
		// Always returns the null script value; the operation's only effect is on the handler.
		return ScriptData.nullValue();
	}
}
