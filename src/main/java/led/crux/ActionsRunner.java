/*
 * Runs a sequence of actions built from its "Action" children. getActions builds them once, on
 * first use, with plain data wrapped as sources, and execute and the child views both read that
 * same list.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.SupplierList;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Runs the Action children in order and returns the last one's result (the null value when there
 * are none). After an error the remaining actions do nothing, as every act does then.
 */
public class ActionsRunner extends ActBase implements Action {
	private SupplierList<Action> actions;

	public ActionsRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		// Only "Action" answers, and it gives the whole list as one list-valued selection.
		return "Action".equals(name) ? new ValueWrapper(getChildren(), true) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		for (Action a : getActions()) result.add(a);
		return result;
	}

	@Override
	protected ScriptData execute() {
		ScriptData result = ScriptData.nullValue();
		for (Action a : getActions()) {
			// Each result replaces the one before, so only the last action's result is returned.
			result = a.run();
		}
		return result;
	}

	public SupplierList<Action> getActions() {
		if (actions == null) {
			actions = new SupplierList<Action>(findChildren("Action", true));
		}
		return actions;
	}
}
