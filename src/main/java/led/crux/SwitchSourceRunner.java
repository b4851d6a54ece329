/*
 * Chooses a value by condition over a computed input. execute evaluates Source, pushes it as the
 * current parameter, and tests each CaseRunner in order. It returns the first matching case's
 * Result, or else this node's own Result. The push is balanced by popParam in a finally block, so
 * the parameter stack is restored whether a case returns, the fallback returns, or evaluation
 * throws. Source, the Case list and Result are each built once and cached.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.SupplierList;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Yields the Result of the first Case whose Condition holds, or its own Result when none does.
 * Source is produced once and is the input while the cases and results are evaluated.
 */
public class SwitchSourceRunner extends GenerateBase implements ValueSupplier {
	private ValueSupplier source;
	private ValueSupplier result;
	private SupplierList<CaseRunner> cases;

	public SwitchSourceRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Source".equals(name)) return new ValueWrapper(getSource(), false);
		if ("Case".equals(name)) {
			List<Object> list = new ArrayList<Object>();
			for (CaseRunner c : getCases()) list.add(c);
			return new ValueWrapper(list, true);
		}
		if ("Result".equals(name)) return new ValueWrapper(getResult(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> list = new ArrayList<>();
		// Children are listed in element order, Source, each Case, then Result, with absent single
		// children left out.
		if (getSource() != null) list.add(getSource());
		for (CaseRunner c : getCases()) list.add(c);
		if (getResult() != null) list.add(getResult());
		return list;
	}

	@Override
	public ScriptData execute() {
		ScriptData value = getSourceValue();
		// The push comes after Source is evaluated, so Source itself sees the outer input rather
		// than its own value.
		getRuntime().getContext().pushParam(value);
		try {
			for (CaseRunner c : getCases()) {
				// The case's Result is evaluated while the pushed value is still current, because
				// the finally block runs only after the return expression has been computed.
				if (c.isConditionMet()) return c.getResultValue();
			}
			return getResultValue();
		} finally {
			getRuntime().getContext().popParam();
		}
	}

	public ValueSupplier getSource() {
		if (source == null) {
			source = getChild("Source");
		}
		return source;
	}

	public ScriptData getSourceValue() {
		ValueSupplier x = getSource();
		if (x == null) throw new RuntimeException("Failed to generate \"Source\" since it is null");
		return x.get();
	}

	/**
	 * Case children need no "t"; they are built as crux.Case.
	 */
	public SupplierList<CaseRunner> getCases() {
		if (cases == null) {
			// The same fixed type name is used as in Switch, so cases here are also CaseRunner
			// instances.
			cases = new SupplierList<CaseRunner>(buildChildren("led.crux.Case", "Case"));
		}
		return cases;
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
}
