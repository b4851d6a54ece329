/*
 * Removes waiting background tasks of one category from one priority level of the BackgroundQueue
 * named by ManagerName. Tasks already handed to the pool are not affected. Each property is
 * fetched once and re-evaluated against the current resolver on every read.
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

public class ClearBackgroundTask extends ActBase implements Action {

	/**
	 * Raw property objects, cached on first use; null means not fetched yet.
	 */
	private Object managerNameParam;
	private Object categoryParam;
	private Object priorityParam;

	public ClearBackgroundTask(Instantiator instantiator, ScriptData templateNode,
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
	
	
	public String getCategory() {
		return resolveString(getCategoryParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Category");
	}

	public ScriptData getCategoryParam(ValueResolver valueResolver) {
		if (categoryParam == null) {
			categoryParam = getProperty("Category");
		}
		return evaluate(categoryParam, valueResolver);
	}

	
	public int getPriority() {
		return resolveInt(getPriorityParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Priority");
	}

	public ScriptData getPriorityParam(ValueResolver valueResolver) {
		if (priorityParam == null) {
			priorityParam = getProperty("Priority");
		}
		return evaluate(priorityParam, valueResolver);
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
		// The controller found under ManagerName must be a BackgroundQueue, or the cast throws
		// ClassCastException.
		BackgroundQueue backgroundQueue = (BackgroundQueue) findByName(getManagerName());
		// Category is matched case-insensitively. A priority at or above the queue's PriorityCount
		// is reported and nothing is removed. If the queue was never used before, this call first
		// creates its pool and lists.
		backgroundQueue.removeFromQueue(getPriority(),getCategory());
		return ScriptData.wrap(null);
	}

}
