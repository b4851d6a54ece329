/*
 * Runs a script action away from the UI thread and then runs its AfterDone action with a map
 * holding the original parameter and the background result. On a thread with a non-main looper it
 * runs both directly. On any other thread it hands itself to the named BackgroundQueue, which
 * later posts AfterDone back through its handler.
 */
package led.actions;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.ActBase;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.MapBase;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * an action that runs another action in background
 *
 */
public class BackgroundRunAction extends ActBase implements Action {

	/**
	 * Taken from the InBackground child on first use and cached. execute runs it directly only on
	 * a thread whose looper is not the main one.
	 */
	private Action inBackground; // will be run in background
	private Action afterDone; // will be run on UI after inBackground is done
	/**
	 * Raw property values, fetched on the first call of the matching Param getter and then
	 * evaluated against the given resolver on every call. Null means not fetched yet.
	 */
	private Object managerNameParam;
	private Object categoryParam;
	private Object waitForCategoryParam;
	private Object priorityParam;
	private Object unsafeParam;
	/**
	 * Found from ManagerName on the first queued execute and kept, so a later change to
	 * ManagerName does not move this action to another queue.
	 */
	BackgroundQueue queue = null; // will be initialized in execute()
	/**
	 * Built separately from the InBackground node through GcRegistry with a null parent.
	 * QueuedTask runs this action on the pool thread, not inBackground.
	 */
	Action inBackgroundAction = null;
	
	
	public BackgroundRunAction(Instantiator instantiator, ScriptData templateNode,  ExecutionContext parent) {
		super(instantiator, templateNode, parent);
	}
	
	
	public Action getInBackground() {
		if (inBackground == null)
			this.inBackground = (Action)getChild("InBackground");
		return inBackground;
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


	public ScriptData getCategoryParam(ValueResolver valueResolver) {
		if (categoryParam == null) {
			categoryParam = getProperty("Category");
		}
		return evaluate(categoryParam, valueResolver);
	}


	/**
	 * Only InBackground and AfterDone are exposed, each as a single non-list value. Any other
	 * label gives a missing selection.
	 */
	@Override
	public Selection getChildByName(String label) {
		if ("InBackground".equals(label))
			return new ValueWrapper(getInBackground(), false);
		if ("AfterDone".equals(label))
			return new ValueWrapper(getAfterDone(), false);
		return ValueWrapper.empty();
	}


	public Action getAfterDone() {
		if (afterDone == null)
			this.afterDone = (Action)getChild("AfterDone");
		return afterDone;
	}


	public ScriptData getWaitForCategoryParam(ValueResolver valueResolver) {
		if (waitForCategoryParam == null) {
			waitForCategoryParam = getProperty("WaitForCategory");
		}
		return evaluate(waitForCategoryParam, valueResolver);
	}


	public String getCategory() {
		return resolveString(getCategoryParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Category");
	}


	public ScriptData getPriorityParam(ValueResolver valueResolver) {
		if (priorityParam == null) {
			priorityParam = getProperty("Priority");
		}
		return evaluate(priorityParam, valueResolver);
	}


	public int getPriority() {
		return resolveInt(getPriorityParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Priority");
	}


	public ScriptData getUnsafeParam(ValueResolver valueResolver) {
		if (unsafeParam == null) {
			unsafeParam = getProperty("Unsafe");
		}
		return evaluate(unsafeParam, valueResolver);
	}


	public boolean isUnsafe() {
		return resolveBoolean(getUnsafeParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Unsafe");
	}


	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<Object>();
		if (getInBackground() != null )
			result.add(getInBackground());
		if (getAfterDone() != null )
			result.add(getAfterDone());
		return result;
	}


	@Override
	protected ScriptData execute() {
		
		ScriptData result;
		// Looper.myLooper is null on a thread that never prepared a looper, such as an executor
		// pool thread, so such threads take the queue branch along with the UI thread.
		if (Looper.myLooper() != null && (Looper.myLooper() != Looper.getMainLooper())) {
			// already in background
			ScriptData inBackgroundResult =  getInBackground().run();
			// AfterDone gets a map named Params with Original, the current parameter, and Result,
			// the InBackground output, and runs on this same thread.
			ScriptData resultParams =  MapBase.createMap(new String[] {"Original", "Result"}, new ScriptData[] {getRuntime().getContext().peekParam(), inBackgroundResult}, "Params");
			getRuntime().getContext().runWithData(getAfterDone(), resultParams);
			result = ScriptData.nullValue();
		} else {
			// it's the UI thread, we have to queue this work
			if (isUnsafe()) {
				// With Unsafe true the work is neither queued nor run.
				result = ScriptData.nullValue();
			} else {
				if (queue == null) {
					queue = (BackgroundQueue) findByName(getManagerName());
				}
				// we need to enqueue this so it can be launched on an other thread,
				// and then executed async on the UI by enqueueing a Runnable on a Handler
				queue.enqueue(getRuntime().getContext(), this);
				// The caller gets an empty wrapped value at once; the background result reaches
				// only AfterDone.
				result = ScriptData.wrap(null);
			}
		}
		return result;
	}
	
	
	public Action getInBackgroundAction() {
		if (inBackgroundAction == null) {
			ScriptData inBackgroundNode = getCurrentNode().getFirst("InBackground");
			inBackgroundAction = (Action) GcRegistry.getInstance().buildFromNode(inBackgroundNode, null);
		}
		return inBackgroundAction;
	}
	
	

}
