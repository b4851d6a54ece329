package led.actions;

import app.core.Action;
import app.core.MapBase;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import led.android.MainActivity;

/**
 * runs the background action, and then enqueues a Runnable on the main UI thread with a contained Handler  
 *
 */
class QueuedTask implements Runnable {
	final BackgroundQueue queue; // the hosting queue
	public BackgroundRunAction action;
	public String category = null;
	public ScriptData params;
	public Action inBackground;
	public ScriptData result;
	/**
	 * Lets the anonymous runnable below remove this task from running.
	 */
	public QueuedTask self;

	public QueuedTask(final BackgroundQueue queue, BackgroundRunAction action, ScriptData params, String category) {
		super();
		this.queue = queue;
		this.self = this;
		this.action = action;
		this.params = params;
		this.category = category;
		// Resolved at construction on the enqueuing thread, not on the pool thread.
		this.inBackground = action.getInBackgroundAction();				
	}
	
	@Override
	public void run() {
		// Skips all work once the activity is destroyed.
		if (MainActivity.destroyed)
			return;
		// A fresh call frame on the pool thread's ThreadState. The params are passed to
		// runWithData separately.
		ScriptContext runContext = ThreadState.current().beginCall(ScriptData.wrap(null), true);
		try {
			// compute and store the result before enqueueing that
			result = runContext.runWithData(inBackground, params);
		} catch (Exception e) {
			e.printStackTrace();
			result = ScriptData.nullValue();
		}
		ThreadState.current().endCall(runContext);

		// AfterDone, removal from running and the next dispatch all happen on the handler's
		// thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					ScriptData resultParams =  MapBase.createMap(new String[] {"Original", "Result"}, new ScriptData[] {params, result}, "Params");
					ScriptContext callContext = queue.getRuntime().beginCall(ScriptData.wrap(null), true);
					Action afterDoneAction;
					try {
						afterDoneAction = action.getAfterDone();
					} finally {
						queue.getRuntime().endCall(callContext);
					}
					queue.getRuntime().schedule(afterDoneAction, resultParams);
					queue.getRuntime().runPending();
					// remove the current processed task from the running queue
					synchronized (queue.running) {
						// Must come before dispatchNext, or the finished task would still hold a
						// thread slot and block its category.
						queue.running.remove(self);
					}
					// enqueue another one
					queue.dispatchNext();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		};
		if (MainActivity.destroyed) // do not run it if the main activity has been destroyed
			return;
		queue.handler.post(runnable);
	}
	
	
}
