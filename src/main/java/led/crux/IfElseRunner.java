/*
 * Chooses between two optional action children by a Condition property and runs only the chosen
 * one. Then and Else are fetched on first use and cached, and getChildren lists only those
 * present.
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
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Runs Then when Condition holds and Else otherwise, and returns that action's result. Both are
 * optional: a missing branch does nothing and gives the null value.
 */
public class IfElseRunner extends ActBase implements Action {
	private Object condition;
	private Action thenAction;
	private Action elseAction;

	public IfElseRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateCondition(ValueResolver parameterResolver) {
		if (condition == null) {
			condition = getProperty("Condition");
		}
		return evaluate(condition, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Then".equals(name)) return new ValueWrapper(getThen(), false);
		if ("Else".equals(name)) return new ValueWrapper(getElse(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getThen() != null) result.add(getThen());
		if (getElse() != null) result.add(getElse());
		return result;
	}

	@Override
	protected ScriptData execute() {
		// Condition is resolved exactly once, before either branch is touched, and the branch not
		// taken never runs.
		Action branch = isConditionMet() ? getThen() : getElse();
		// When the chosen branch is absent nothing runs, even if the other branch exists.
		return branch == null ? ScriptData.nullValue() : branch.run();
	}

	public boolean isConditionMet() {
		return resolveBoolean(evaluateCondition(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Condition");
	}

	public Action getThen() {
		if (thenAction == null) {
			// The cast assumes the child is an action; any other kind of node fails here with a
			// ClassCastException, as it does for Else below.
			thenAction = (Action) getChild("Then");
		}
		return thenAction;
	}

	public Action getElse() {
		if (elseAction == null) {
			elseAction = (Action) getChild("Else");
		}
		return elseAction;
	}
}
