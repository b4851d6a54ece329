/*
 * Per-thread interpreter state, kept in a shared map keyed by thread id: globals, a queue of
 * pending actions, and a stack of contexts for nested calls. beginCall saves any active context
 * and starts a new one with the binding as its first parameter. endCall pops that binding,
 * finishes the context, keeps its error as lastResult and restores the saved context. runPending
 * takes one queued action at a time and runs it as a root call between these two steps.
 */
package app.core;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

public class ThreadState {

	private static HashMap<Long, ThreadState> byThread = null;

	private ErrorTrace lastResult = null;

	private Stack<ScriptContext> contextStack = new Stack<ScriptContext>();

	private Map<String, ExecutionContext> globals = new HashMap<String, ExecutionContext>();

	private LinkedList<PendingCall> pending = new LinkedList<PendingCall>();

	private ScriptContext context = null;

	public ThreadState() {}

	public static synchronized ThreadState forThread(long id) {
		// The map and each state are created on first request; the class-level lock guards both.
		if (byThread == null) {
			byThread = new HashMap<Long, ThreadState>();
		}
		ThreadState t = byThread.get(id);
		if (t == null) {
			t = new ThreadState();
			byThread.put(id, t);
		}
		return t;
	}

	public static synchronized void resetAll() {
		// Dropping the map makes later forThread calls build fresh states.
		byThread = null;
	}

	public static ThreadState current() {
		return forThread(Thread.currentThread().getId());
	}

	public ExecutionContext loadStream(InputStream stream, ExecutionContext context) {
		return GcRegistry.getInstance().buildFromStream(stream, context);
	}

	public ExecutionContext getGlobal(String name) {
		return globals.get(name);
	}

	public ScriptContext beginCall(ScriptData binding, boolean isRoot) {
		// Starting a root call while a context is active only prints a warning; the active context
		// is still saved and restored later.
		if (context != null && isRoot) {
			Reporter.getInstance().printError("context is not nil, and " + "starting new root stack call.\nStack:\n" +
					context.toString());
		}

		if (context != null) {
			contextStack.push(context);
		}

		context = new ScriptContext(this, true);
		context.pushParam(binding);
		return context;
	}

	public void setGlobal(String name, ExecutionContext context, boolean override) {
		// put replaces an existing global even when override is false; the flag only decides
		// whether that is reported.
		if (globals.put(name, context) != null) {
			if (!override) {
				Reporter.getInstance().printError("Global \"" + name + "\" already registered");
			}
		}
	}

	public void schedule(Action command, ScriptData data) {
		synchronized (pending) {
			pending.add(new PendingCall(command, data));
		}
	}

	public boolean endCall(ScriptContext context) {
		// A mismatch is only reported. Ending then proceeds on the stored context, not on the
		// argument.
		if (context != this.context) {
			Reporter.getInstance().printError("mismatching contexted when ending stack call.\nStack:\n" +
					this.context.toString());
		}
		this.context.popParam();
		boolean hasError = this.context.finishContext();
		if (hasError) {
			lastResult = this.context.getError();
		}
		// Restores the context saved by the matching beginCall, or clears it for a root call.
		if (contextStack.isEmpty() == false) {
			this.context = contextStack.pop();
		} else {
			this.context = null;
		}
		return hasError;
	}

	public ScriptContext getContext() {
		return context;
	}

	public boolean runPending() {
		PendingCall pc;
		ScriptContext context;
		// The queue lock is held only to take an item and for the final check, so the action runs
		// unlocked and other threads can schedule calls meanwhile.
		synchronized (pending) {
			if (pending.isEmpty()) {
				return false;
			} else {
				pc = pending.removeFirst();
			}
		}
		context = beginCall(pc.data, true);
		try {
			pc.action.run();
		} finally {
			endCall(context);
		}
		// True means more calls are waiting, so callers can loop until it returns false.
		synchronized (pending) {
			return pending.isEmpty() == false;
		}
	}
}
