/*
 * Chooses among actions by condition. execute walks the Case children built by getCases, asks each
 * CaseRunner whether its condition holds, and returns that case's Do action value. Only when none
 * matches is the Default child run. No value is pushed as the parameter, so cases see whatever
 * input is current. Cases and Default are built once and cached.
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
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Runs the Do action of the first Case whose Condition holds, or the Default action when none
 * does, and returns its result. Cases are tested in order against the current input.
 */
public class SwitchRunner extends ActBase implements Action {
	private SupplierList<CaseRunner> cases;
	private Action defaultAction;

	public SwitchRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Case".equals(name)) {
			List<Object> list = new ArrayList<Object>();
			for (CaseRunner c : getCases()) list.add(c);
			// Case is the multi-valued child: every case goes into one list wrapped with true,
			// while single children are wrapped with false.
			return new ValueWrapper(list, true);
		}
		if ("Default".equals(name)) return new ValueWrapper(getDefaultAction(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		for (CaseRunner c : getCases()) result.add(c);
		if (getDefaultAction() != null) result.add(getDefaultAction());
		return result;
	}

	@Override
	protected ScriptData execute() {
		for (CaseRunner c : getCases()) {
			// The first matching case wins; later cases are not tested, so their conditions are
			// never evaluated.
			if (c.isConditionMet()) return c.getDoActionValue();
		}
		return getDefaultAction().run();
	}

	/**
	 * Case children need no "t"; they are built as crux.Case.
	 */
	public SupplierList<CaseRunner> getCases() {
		if (cases == null) {
			// buildChildren gets the fixed type name along with the element name, so every Case
			// element becomes a CaseRunner.
			cases = new SupplierList<CaseRunner>(buildChildren("led.crux.Case", "Case"));
		}
		return cases;
	}

	public Action getDefaultAction() {
		if (defaultAction == null) {
			defaultAction = (Action) getChild("Default");
		}
		return defaultAction;
	}
}
