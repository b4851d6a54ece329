package led.actions;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import app.core.ValueResolver;
import led.android.MainActivity;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * holds the state of the Background action
 * to be accessed from different threads
 * (also implements a queue manager for tasks sent to background)
 *
 */
public class BackgroundQueue extends BaseController {

	private Object maxConcurrentParam;
	private Object priorityCountParam;
	private ThreadState threadState; // evaluates the queued tasks' parameters, null once shut down
	
	/**
	 * One FIFO list per priority level, and index 0 is dispatched first. The lists are created on
	 * the first enqueue, clear or shutdown.
	 */
	private ArrayList<LinkedList<QueuedTask>> queues = null;
	Handler handler = new Handler();
	/**
	 * Lowest level that may still hold waiting tasks. dispatchNext scans upward from here.
	 */
	private int currentPriority;
	private int maxThreads;
	private ExecutorService executor; // the thread pool
	/**
	 * Tasks given to the executor whose AfterDone has not finished yet. The list also serves as
	 * the lock for dispatch and removal.
	 */
	ArrayList<QueuedTask> running;
	
	public BackgroundQueue(Instantiator instantiator, ScriptData templateNode, ExecutionContext parent) {
		super(instantiator, templateNode, parent);

	}
	
	public int getMaxConcurrent() {
		return resolveInt(getMaxConcurrentParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "MaxConcurrent");
	}

	public ScriptData getMaxConcurrentParam(ValueResolver valueResolver) {
		if (maxConcurrentParam == null) {
			maxConcurrentParam = getProperty("MaxConcurrent");
		}
		return evaluate(maxConcurrentParam, valueResolver);
	}

	/**
	 * Drops every waiting task of the category from one level, ignoring case. Running tasks are
	 * untouched. A priority at or above the level count is reported and ignored.
	 */
	public void removeFromQueue(int priority, String category) {
		initQueues();
		if (isInvalidPriority(priority)) {
		return;
		}
		synchronized (running) {
		LinkedList<QueuedTask> currentQueue = queues.get(priority);
		for (Iterator<QueuedTask> iterator = currentQueue.iterator(); iterator.hasNext();) {
				QueuedTask task = iterator.next();
				if (category.equalsIgnoreCase(task.category))
					iterator.remove();
			}
		}
	}
	
	private boolean isInvalidPriority(int priority) {
		if (priority >= queues.size()) {
			Reporter.getInstance().printError("Accessing priority queue " + priority + " while there are only " + queues.size() );
			return true;
		}
		return false;
	}
	
	
	/**
	 * Runs once, on the first enqueue, clear or shutdown. Pool size and level count are read then
	 * and fixed for the queue's life. Example: MaxConcurrent 2 and PriorityCount 5 give two worker
	 * threads and levels 0 to 4.
	 */
	private void initQueues() {
		if (queues == null) {
			threadState = new ThreadState();
			currentPriority = 0;
			maxThreads = getMaxConcurrent();
			executor = Executors.newFixedThreadPool(maxThreads);
			MainActivity.addActiveActions(this);
			running = new ArrayList<QueuedTask>(maxThreads);
			int count = getPriorityCount();
			queues = new ArrayList<LinkedList<QueuedTask>>(count);
			for (int i = 0; i < count; i++) {
				queues.add(new LinkedList<QueuedTask> ());
			}
		}
	}
	
	/**
	 * Starts waiting tasks while threads are free, lowest level first, holding the running lock.
	 */
	final void dispatchNext() {
		synchronized (running){
			if (running.size() == maxThreads || threadState == null)
				return; // all threads are busy or we are shutting down
			QueuedTask oldestRunning;
			// The oldest running task's priority caps what may start. With nothing running the cap
			// is Integer.MAX_VALUE, so any level may start.
			if (running.size() == 0)
				oldestRunning = null;
			else
				oldestRunning = running.get(0);
			
			int runningTaskPriority; 
			if (oldestRunning == null)
				runningTaskPriority = Integer.MAX_VALUE;
			else {
				// The task's own parameters are pushed so its Priority resolves in its own
				// context. endCall in finally keeps the call state balanced.
				ScriptContext runContext = threadState.beginCall(oldestRunning.params, true);
				try {
					runningTaskPriority = runContext.getResolver().getInteger(oldestRunning.action.getPriorityParam(runContext.getResolver()), 0);
				} finally {
					threadState.endCall(runContext);
				}
			}
			while (currentPriority < queues.size()) {
				if (running.size() == maxThreads)
					return; // all threads are busy
				// Example: the oldest running task has priority 1 and currentPriority is 2.
				// Nothing starts, even with idle threads.
				if (runningTaskPriority < currentPriority) 
					return; //running task has too great a priority, don't launch even if empty threads are available
				LinkedList<QueuedTask> currentQueue = queues.get(currentPriority);
				// An empty level moves the cursor up. enqueue moves it back down when a lower
				// level gets work.
				if (currentQueue.size() == 0) {
					currentPriority++; // when we won't find any more runs we will exit while at the next iteration
					continue;
				}
				Iterator<QueuedTask> iterator = currentQueue.iterator();
				// Tasks blocked by category are skipped. If no task in this level can start,
				// dispatch stops without looking at higher levels.
				while (true) {
					if (!iterator.hasNext()) 
						return;
					QueuedTask runnable = iterator.next();
					ScriptContext runContext = threadState.beginCall(runnable.params, true);
					boolean waitForCategory;
					try {
						// Resolved with true as the fallback. An empty category never waits.
						waitForCategory = runContext.getResolver().getBoolean(runnable.action.getWaitForCategoryParam(runContext.getResolver()), true);
					} finally {
						threadState.endCall(runContext);
					}
					boolean canBeRun = true;
					// a task with a category waits while another one of the same category is running
					if (waitForCategory && !runnable.category.isEmpty()) {
						for (QueuedTask task : running) {
							if (task.category.equalsIgnoreCase(runnable.category)) 
								canBeRun = false;
						}
					}
					if (!canBeRun) {
						continue;
					}
					// Recorded as running before it leaves the queue and is submitted, so the next
					// pass counts it. After one start the outer loop checks the same level again.
					running.add(runnable);
					iterator.remove();
					executor.execute(runnable);
					break;
				}
				
			} 
		}
	}
	

	public void enqueue(final ScriptContext runContext, final BackgroundRunAction backgroundRunAction) {
		initQueues();
		final int priority = backgroundRunAction.getPriority();
		if (isInvalidPriority(priority))
			return;
		String category = backgroundRunAction.getCategory();
		// Captures the caller's current parameter now, since the task runs later on a pool thread.
		final QueuedTask task = new QueuedTask(this, backgroundRunAction, runContext.peekParam(), category);
		queues.get(priority).addLast(task);
		// Lowers the cursor so that dispatchNext reaches the new task's level.
		if (currentPriority > priority)
			currentPriority = priority;
		dispatchNext();
	}

	
	public int getPriorityCount() {
		return resolveInt(getPriorityCountParam(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "PriorityCount");
	}

	public ScriptData getPriorityCountParam(ValueResolver valueResolver) {
		if (priorityCountParam == null) {
			priorityCountParam = getProperty("PriorityCount");
		}
		return evaluate(priorityCountParam, valueResolver);
	}

	@Override
	public Selection getChildByName(String label) {
		return ValueWrapper.empty();
	}

	/**
	 * Interrupts the pool threads. Setting threadState to null makes dispatchNext start nothing
	 * more.
	 */
	public void shutdown() {
		initQueues();
		synchronized (running) {
			executor.shutdownNow();
		}
		threadState = null;
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	
	
	
}
