/*
 * Presents an Action as a value supplier: producing a value runs the Action child and returns what
 * the run yields. The child is looked up and cast on first use and then cached. getChildren lists
 * it only when it exists.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class ToISourceNode extends GenerateBase implements ValueSupplier {
	private Action action;

	public ToISourceNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	

	@Override
	public Selection getChildByName(String name) {
		return "Action".equals(name) ? new ValueWrapper(getAction(), false) : ValueWrapper.empty();
	}

	@Override
	public ScriptData execute() {
		return getActionValue();
	}
	
	public Action getAction() {
		if (action == null) {
			action = (Action) getChild("Action");
		}
		return action;
	}
	
	public ScriptData getActionValue() {
		// run is called directly on getAction's result, so execute depends on an Action child
		// being present.
		return getAction().run();
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getAction() != null) result.add(getAction());
		return result;
	}
}
