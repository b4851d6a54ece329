/*
 * Runs the Action child with parameters taken from the Params child, and appends the current
 * context's parameters when AddDefaults resolves true. The Action and Params children and the raw
 * AddDefaults property are looked up on first use and cached in fields. execute reads Params
 * first, then resolves AddDefaults, then passes the action and the final parameters to the
 * context's runWithData.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class CallActionNode extends ActBase implements Action {
	private Action action;
	private ValueSupplier params;
	private Object addDefaultsValue;

	public CallActionNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	public Action getAction() {
		// The cast has no type check, so an Action child that is not an Action throws
		// ClassCastException here. A null lookup is not cached, so the next call tries again.
		if (action == null) {
			action = (Action) getChild("Action");
		}
		return action;
	}
	
	public ScriptData evaluateAddDefaults(ValueResolver parameterResolver) {
		if (addDefaultsValue == null) {
			addDefaultsValue = getProperty("AddDefaults");
		}
		return evaluate(addDefaultsValue, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Action".equals(name)) return new ValueWrapper(getAction(), false);
		if ("Params".equals(name)) return new ValueWrapper(getParams(), false);
		return ValueWrapper.empty();
	}
	
	public ValueSupplier getParams() {
		if (params == null) {
			params = getChild("Params");
		}
		return params;
	}
	
	public ScriptData getParamsValue() {
		ValueSupplier x = getParams();
		// A missing Params child stops execution here, while getChildren simply leaves it out.
		if (x == null) throw new RuntimeException("Failed to generate \"Params\" since it is null");
		return x.get();
	}
	
	public boolean hasAddDefaults() {
		return resolveBoolean(evaluateAddDefaults(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AddDefaults");
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getAction() != null) result.add(getAction());
		if (getParams() != null) result.add(getParams());
		return result;
	}

	@Override
	protected ScriptData execute() {
		ScriptData params = getParamsValue();
		if (hasAddDefaults()) {
			// merge the environment's defaults into the parameters
			params = params.concat(getRuntime().getContext().peekParam());
		}
		// runWithData gets params after any concat, so the action sees the merged set.
		return getRuntime().getContext().runWithData(getAction(), params);
	}
}
