/*
 * Removes a variable as a side effect of running. execute does nothing and yields the null value;
 * the run override performs the removal after super.run() returns. The removal is skipped when the
 * run left an error in the context, or when no node is current and so there is no frame to remove
 * from.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Removes the innermost value of the variable Name, so a value it shadowed is seen again. As with
 * SetVar, this is done in the caller's frame, once the frame run() enters for this node is popped.
 */
public class RemoveVarRunner extends ActBase implements Action {
	private Object name;

	public RemoveVarRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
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
	protected ScriptData execute() {
		return ScriptData.nullValue();
	}

	@Override
	public ScriptData run() {
		ScriptData result = super.run();
		ScriptContext context = getRuntime().getContext();
		if (!context.hasError() && context.currentNode() != null) {
			// Name is resolved here, after super.run(), so it is evaluated through the context's
			// resolver as it stands once this node's frame is gone.
			context.removeVariable(getName(), false);
		}
		return result;
	}

	public String getName() {
		return resolveString(evaluateName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Name");
	}
}
