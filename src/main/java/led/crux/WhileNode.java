/*
 * Repeats the Do action as long as the Condition property resolves true, then returns the Result
 * child's value. MaxIterations caps the number of passes. Condition is resolved again before every
 * pass, so the loop ends early only when that resolution gives false at some point. Do and Result
 * are cached children; Condition and MaxIterations are raw properties cached on first read.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class WhileNode extends GenerateBase implements ValueSupplier {
	private Object condition;
	private Action doAction;
	private ValueSupplier result;
	private Object maxIterations;

	public WhileNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	public ScriptData evaluateCondition(ValueResolver parameterResolver) {
		if (condition == null) {
			condition = getProperty("Condition");
		}
		return evaluate(condition, parameterResolver);
	}
	
	public ScriptData evaluateMaxIterations(ValueResolver parameterResolver) {
		if (maxIterations == null) {
			maxIterations = getProperty("MaxIterations");
		}
		return evaluate(maxIterations, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Do".equals(name)) return new ValueWrapper(getDoAction(), false);
		if ("Result".equals(name)) return new ValueWrapper(getResult(), false);
		return ValueWrapper.empty();
	}

	@Override
	public ScriptData execute() {
		// The limit is resolved only once, before the loop starts. For example, 3 allows at most
		// three runs of Do, 0 allows none, and -1 becomes Integer.MAX_VALUE.
		int maxIterations = this.getMaxIterations();
		// a negative limit means no limit
		if (maxIterations < 0) maxIterations = Integer.MAX_VALUE;
		// Condition is the left operand, so it is resolved before the cap is tested on every pass,
		// including the last one. With a cap of 2 and a condition that stays true, Condition is
		// resolved three times and Do runs twice.
		while(this.isConditionMet() && maxIterations > 0) {
			// The value returned by the Do action is discarded; only its effects matter here.
			this.getDoActionValue();
			maxIterations--;
		}		
		return this.getResultValue();
	}
	
	public boolean isConditionMet() {
		return resolveBoolean(evaluateCondition(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Condition");
	}

	public Action getDoAction() {
		if (doAction == null) {
			doAction = (Action) getChild("Do");
		}
		return doAction;
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getDoAction() != null) result.add(getDoAction());
		if (getResult() != null) result.add(getResult());
		return result;
	}
	
	public ScriptData getDoActionValue() {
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
		if (x == null) throw new RuntimeException("Failed to generate \"Result\" since it is null");
		return x.get();
	}

	public int getMaxIterations() {
		return resolveInt(evaluateMaxIterations(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "MaxIterations");
	}
}
