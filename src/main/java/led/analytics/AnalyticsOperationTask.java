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
		ScriptData name = getManagerNode(getScript().getEnvironment().getResolver());
		return resolveString(name, getScript().getEnvironment().getResolver(), "AnalyticsManagerName");
	}

	public ScriptData getManagerNode(ValueResolver src) {
		if (managerRef == null) {
			managerRef = getAttribute("AnalyticsManagerName");
		}

		return resolveNode(managerRef, src);
	}

	private Object operationRef;

	/**
	 * The requested operation to perform.
	 */
	public String getOperationName() {
		ScriptData name = getOperationNode(getScript().getEnvironment().getResolver());
		return resolveString(name, getScript().getEnvironment().getResolver(), "Operation");
	}

	public ScriptData getOperationNode(ValueResolver src) {
		if (operationRef == null) {
			operationRef = getAttribute("Operation");
		}

		return resolveNode(operationRef, src);
	}

	// Parameters for operation
	private Object paramsRef;

	/**
	 * Returns the node holding the operation's parameters.
	 */
	public ScriptData getParamsName() {
		ScriptData node = getParamsNode(getScript().getEnvironment().getResolver());
		return node;
	}

	public ScriptData getParamsNode(ValueResolver src) {
		if (paramsRef == null) {
			paramsRef = getAttribute("Params");
		}

		return resolveNode(paramsRef, src);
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
	public Selection select(String name) {
		return ValueWrapper.empty();
	}
	
	@Override
	public ScriptData execute() {

		AnalyticsHandler handler = (AnalyticsHandler)findController(getManagerName());
		String operation = getOperationName();
		
		if (operation.equalsIgnoreCase("sendhit")) {			
			handler.sendHit(getParamsName());			
		}
		else if (operation.equalsIgnoreCase("init")) {
			handler.initialize(getParamsName());
		}
		else {
			getScript().getEnvironment().logError(String.format("Unknown string operation: %s", operation));
		}
		
		return ScriptData.nullValue();
	}
}
