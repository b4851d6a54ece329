/*
 * Blocks whichever thread runs it for IntervalMS milliseconds and then returns an empty wrapped
 * value. The interval is evaluated on every execution, so an expression-valued IntervalMS can
 * differ between runs.
 */
package led.actions;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

public class SleepTask extends ActBase implements Action {

	private Object intervalMSParam;

	public SleepTask(Instantiator instantiator, ScriptData templateNode,
			ExecutionContext parent) {
		super(instantiator, templateNode, parent);
	}

	public int getIntervalMS() {
		return resolveInt(getIntervalMSParam(getRuntime().getContext().getResolver()),getRuntime().getContext().getResolver(), "IntervalMS");
	}

	public ScriptData getIntervalMSParam(ValueResolver valueResolver) {
		if (intervalMSParam == null) {
			intervalMSParam = getProperty("IntervalMS");
		}
		return evaluate(intervalMSParam, valueResolver);
	}

	@Override
	public Selection getChildByName(String label) {
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	protected ScriptData execute() {
		try {
			// Thread.sleep throws IllegalArgumentException for a negative value, and 0 returns
			// almost at once.
			Thread.sleep(getIntervalMS());
		} catch (InterruptedException e) {
			Reporter.getInstance().printException(e);
		}
		return ScriptData.wrap(null);
	}

}
