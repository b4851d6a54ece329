/*
 * Stops the BackgroundQueue named by ManagerName. Its pool is shut down at once and dispatching
 * stops, so tasks still waiting in the priority lists never start.
 */
package led.actions;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.ActBase;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

public class ShutdownBackgroundTask extends ActBase implements Action {

	/**
	 * Raw ManagerName property, cached on first use; null means not fetched yet.
	 */
	private Object managerNameParam;

	public ShutdownBackgroundTask(Instantiator instantiator, ScriptData templateNode,
			ExecutionContext parent) {
		super(instantiator, templateNode, parent);
	}

	public String getManagerName() {
		return resolveString(getManagerNameParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "ManagerName");
	}

	public ScriptData getManagerNameParam(ValueResolver valueResolver) {
		if (managerNameParam == null) {
			managerNameParam = getProperty("ManagerName");
		}
		return evaluate(managerNameParam, valueResolver);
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
		// A queue that never had a task enqueued is set up first, so it stays shut down.
		BackgroundQueue backgroundQueue = (BackgroundQueue) findByName(getManagerName());
		// Tasks already running are interrupted through shutdownNow. A task that still completes
		// posts its AfterDone to the handler as usual, but no further tasks are dispatched.
		backgroundQueue.shutdown();
		return ScriptData.wrap(null);
	}

}
