/*
 * Passes its Action child, along with the value its Params child produces, to the runtime's
 * schedule call instead of running the action itself, then returns an empty wrapped value. Both
 * children are looked up on first use and cached in fields.
 */
package led.actions;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.ActBase;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class PendEventTask extends ActBase implements Action {

	private Action action;
	private ValueSupplier params;

	public PendEventTask(Instantiator instantiator, ScriptData templateNode,
			ExecutionContext parent) {
		super(instantiator, templateNode, parent);
	}

	public Action getAction(){
		if (action == null )
			this.action = (Action) getChild("Action");
		return action;
	}

	public ValueSupplier getParams(){
		if (params == null )
			this.params = (ValueSupplier) getChild("Params");
		return params;
	}

	@Override
	public Selection getChildByName(String label) {
		if ("Action".equals(label))
			return new ValueWrapper(getAction(), false);
		if ("Params".equals(label))
			return new ValueWrapper(getParams(), false);
		return ValueWrapper.empty();
	}

	/**
	 * Throws when there is no Params child; PendEvent's defaults normally provide one. The
	 * supplier is asked again on every call, so each call gives a fresh value.
	 */
	public ScriptData getParamsValue() {
		ValueSupplier supplier = getParams();
		if (supplier == null )
			throw new RuntimeException("Failed to generate \"Params\" since it is null");
		return supplier.get();
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> ret = new ArrayList<Object>();
		if (getAction() != null)
			ret.add(getAction());
		if (getParams() != null)
			ret.add(getParams());
		return ret;
	}

	@Override
	protected ScriptData execute() {
		// getParamsValue is evaluated before schedule is called, so the action receives the
		// parameter values as they are at this moment.
		getRuntime().schedule(getAction(), getParamsValue());
		return ScriptData.wrap(null);
	}
	
	
}
