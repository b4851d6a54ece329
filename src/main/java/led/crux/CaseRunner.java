/*
 * Holds one branch for a switch-style parent: a Condition property tested through isConditionMet,
 * and two optional children, the Do action and the Result supplier. The parent tests the condition
 * first and then calls getDoActionValue or getResultValue on the case it picks; this class never
 * chooses between them itself. Children are fetched on first use and cached in fields.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * One branch of a Switch or SwitchSource: it matches when Condition holds, and then Switch runs
 * its Do action and SwitchSource yields its Result. It is not run by itself.
 */
public class CaseRunner extends BaseController {
	private Object condition;
	private Action doAction;
	private ValueSupplier result;

	public CaseRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateCondition(ValueResolver parameterResolver) {
		// The property is cached once found; while it is absent it is looked up again on each
		// call.
		if (condition == null) {
			condition = getProperty("Condition");
		}
		return evaluate(condition, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Do".equals(name)) return new ValueWrapper(getDoAction(), false);
		if ("Result".equals(name)) return new ValueWrapper(getResult(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> list = new ArrayList<>();
		if (getDoAction() != null) list.add(getDoAction());
		if (getResult() != null) list.add(getResult());
		return list;
	}

	/**
	 * A case without a Condition never matches.
	 */
	public boolean isConditionMet() {
		return resolveBoolean(evaluateCondition(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Condition");
	}

	public Action getDoAction() {
		if (doAction == null) {
			// The cast assumes a Do child is an action; any other kind of node fails here with a
			// ClassCastException.
			doAction = (Action) getChild("Do");
		}
		return doAction;
	}

	public ScriptData getDoActionValue() {
		// A case that Switch picks must have a Do child; without one this throws.
		return getDoAction().run();
	}

	public ValueSupplier getResult() {
		if (result == null) {
			result = getChild("Result");
		}
		return result;
	}

	public ScriptData getResultValue() {
		ValueSupplier x = getResult();
		// Unlike getDoActionValue, a missing Result gives a named error message rather than a null
		// dereference.
		if (x == null) throw new RuntimeException("Failed to generate \"Result\" since it is null");
		return x.get();
	}
}
