/*
 * Blocks the calling thread until the Condition property evaluates true, sleeping TestIntervalMS
 * between checks. An interrupt ends the wait early. The condition expression is fetched once but
 * evaluated again on every pass.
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

public class WaitUntilTask extends ActBase implements Action {

	private Object conditionParam;
	private Object testIntervalMSParam;

	public WaitUntilTask(Instantiator instantiator, ScriptData templateNode,
			ExecutionContext parent) {
		super(instantiator, templateNode, parent);
	}

	public ScriptData getConditionParam(ValueResolver valueResolver) {
		if (conditionParam == null) {
			conditionParam = getProperty("Condition");
		}
		return evaluate(conditionParam, valueResolver);

	}
	public boolean isConditionMet() {
		return resolveBoolean(getConditionParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Condition");
	}

	public int getTestIntervalMS() {
		return resolveInt(getTestIntervalMSParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "TestIntervalMS");
	}

	public ScriptData getTestIntervalMSParam(ValueResolver valueResolver) {
		if (testIntervalMSParam == null) {
			testIntervalMSParam = getProperty("TestIntervalMS");
		}
		return evaluate(testIntervalMSParam, valueResolver);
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
		// Read once per execute, so a change to TestIntervalMS during a wait applies only to the
		// next execute. Example: with 1000 and a condition that becomes true after 2.5 s, checks
		// run at 0, 1, 2 and 3 s, and the action returns after about 3 s.
		int delay = getTestIntervalMS();
		while (true) {
			// Checked before the first sleep, so a condition that is already true returns without
			// any delay.
			if (isConditionMet())
				break;
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				Reporter.getInstance().printException(e);
				// Leaving the loop on interrupt returns the same empty value as a met condition,
				// so the caller cannot tell the two cases apart from the result.
				break;
			}
		}
		return ScriptData.wrap(null);
	}

}
