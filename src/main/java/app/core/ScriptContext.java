/*
 * Execution state for one script call: a stack of frames, a stack of parameter values, scoped
 * variables and the first error reported. Each frame records the names defined while it is active,
 * and popFrame removes their innermost bindings so any outer values show again. Variable lookup
 * checks local bindings first, then the current frame's node. As a Node, it exposes the parameter
 * stack as its children and resolves "$" names as variables. ThreadState creates one per call,
 * pushes the binding, and pops it before finishContext checks that the parameter stack is empty.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import led.data.Node;
import led.data.Selection;
import led.data.ValueWrapper;

public class ScriptContext implements Node, ScopeState {

	// Each name maps to a ScriptData, or to a LinkedList of them while it is shadowed by nested frames.
	private Map<String, Object> variables = new HashMap<String, Object>();

	/**
	 * Frames live in a fixed array, so at most 100 can be active; pushing one more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final int MAX_DEPTH = 100;

	/**
	 * Index of the innermost active frame; -1 means no frame is active, and currentNode then
	 * returns null.
	 */
	private int depth = -1;

	private Frame[] frames = new Frame[MAX_DEPTH];

	private Stack<ScriptData> params = new Stack<ScriptData>();

	private ErrorTrace trace = null;

	private ThreadState threadState;

	private ValueResolver resolver;

	ScriptContext(ThreadState threadState, boolean defaultVars) {
		this.threadState = threadState;
		resolver = new ValueResolver(this);
	}

	@Override
	public Selection getChildAt(int index) {
		List<Object> list = paramList();
		// Negative indexes count back from the newest parameter. With three params, -1 becomes 2,
		// which is the last one pushed, because the snapshot lists the stack bottom first.
		if (index < 0) {
			index = index + list.size();
		}
		return new ValueWrapper(list.get(index), false);
	}

	public ExecutionContext popFrame() {
		Frame frame = frames[depth];
		Set<String> names = frame.names;
		if (names != null) {
			// Names are removed with fromFrameOnly true so the set being iterated is not changed.
			// Each removal drops only the innermost binding, which uncovers any shadowed outer
			// value.
			for (String name : names) {
				removeVariable(name, true);
			}
		}
		names.clear();
		depth--;
		return frame.node;
	}

	public ScriptData runWithData(Action action, ScriptData arg) {
		pushParam(arg);
		// The pop in finally keeps the parameter stack balanced even when the action throws.
		try {
			return action.run();
		} finally {
			popParam();
		}
	}

	public ScriptData evalWithData(ValueSupplier source, ScriptData arg) {
		pushParam(arg);
		try {
			return source.get();
		} finally {
			popParam();
		}
	}

	public void removeVariable(String name, boolean fromFrameOnly) {
		// With fromFrameOnly false, the current frame also forgets the name, so popFrame will not
		// remove it a second time.
		if (fromFrameOnly == false) {
			frames[depth].names.remove(name);
		}
		Object object = variables.get(name);
		// A missing name is only reported. A single value is deleted outright. A shadowing list
		// loses its last, innermost value, and the key is dropped once no value is left.
		if (object == null) {
			Reporter.getInstance().printError(
					"Variable " + name + " does not exist and is being removed.");
		} else if (object instanceof ScriptData) {
			variables.remove(name);
		} else {
			LinkedList<ScriptData> list = (LinkedList<ScriptData>) object;
			list.removeLast();
			if (list.size() == 0) {
				variables.remove(name);
			}
		}
	}

	public void pushFrame(ExecutionContext node) {
		depth++;
		// Frame objects are reused across pushes: an existing slot only has its names cleared, and
		// a new slot gets an empty set.
		Frame frame = frames[depth];
		if (frame == null) {
			frames[depth] = new Frame(this);
			frame = frames[depth];
			frame.names = new HashSet<String>();
		} else {
			frame.names.clear();
		}
		frame.node = node;
	}

	public void pushFrameAt(ExecutionContext node, int i) {
		depth++;
		Frame frame = frames[depth];
		if (frame == null) {
			frames[depth] = new Frame(this);
			frame = frames[depth];
			frame.names = new HashSet<String>();
		} else {
			frame.names.clear();
		}
		frame.node = node;
	}

	public void pushParam(ScriptData data) {
		params.push(data);
	}

	/**
	 * Replaces the innermost binding of a variable that already exists, without recording the name
	 * in the current frame. If the name is unknown it returns false and defines nothing.
	 */
	public boolean setIfDefined(String name, ScriptData data) {
		Object object = variables.get(name);
		boolean isSet = false;
		if (object == null) {
			isSet = false;
		} else {
			if (object instanceof ScriptData) {
				variables.put(name, data);
			} else {
				LinkedList<ScriptData> list = (LinkedList<ScriptData>) object;
				list.removeLast();
				list.addLast(data);
			}
			isSet = true;
		}
		return isSet;
	}

	public ExecutionContext currentNode() {
		return depth == -1 ? null : frames[depth].node;
	}

	public ScriptData localVar(String name) {
		Object object = variables.get(name);
		return object == null ? null : object instanceof ScriptData ? (ScriptData) object
				: (ScriptData) ((LinkedList<ScriptData>) object).peekLast();
	}

	/**
	 * names.add returns false when this frame already defined the name; the innermost value is
	 * then replaced instead of shadowed. Example: x=1 in frame 0 stores 1, x=2 in frame 1 stores
	 * [1,2], x=3 again in frame 1 gives [1,3], and popping frame 1 leaves [1].
	 */
	@SuppressWarnings("unchecked")
	public void defineVariable(String name, ScriptData data) {
		Frame frame = frames[depth];
		if (frame.names == null) {
			frame.names = new HashSet<String>();
		}
		boolean inFrame = frame.names.add(name);
		Object object = variables.get(name);
		if (object == null) {
			variables.put(name, data);
		} else if (object instanceof ScriptData) {
			if (inFrame == false) {
				variables.put(name, data);
			} else {
				LinkedList<ScriptData> list = new LinkedList<ScriptData>();
				list.addLast((ScriptData) object);
				list.addLast(data);
				variables.put(name, list);
			}
		} else {
			LinkedList<ScriptData> list = (LinkedList<ScriptData>) object;
			if (inFrame == false) {
				list.removeLast();
			}
			list.addLast(data);
		}
	}

	@Override
	public Selection getChildByName(String name) {
		// Only names that start with "$" are looked up; any other name gives the null value.
		if (name.startsWith("$") == false) {
			return new ValueWrapper(ScriptData.nullValue(), false);
		}

		if (name.startsWith("${")) {
			// The text after the dollar is split by splitBraces. The first part selects a node
			// from the current frame, and the second names the value read from that node.
			String[] parts = led.data.IoUtils.splitBraces(name.substring(1));
			ExecutionContext selected = currentNode().select(parts[0]);
			return new ValueWrapper(selected.getValue(parts[1]), false);
		} else {
			return new ValueWrapper(lookupVariable(name.substring(1)), false);
		}
	}

	public ScriptData popParam() {
		return params.pop();
	}

	public ScriptData lookupVariable(String name) {
		// Local bindings win. Otherwise the current frame's node is asked for the name, and the
		// result is null when no frame is active.
		ScriptData result = localVar(name);
		if (result == null) {
			ExecutionContext node = currentNode();
			if (node != null) {
				result = node.getValue(name);
			} else {
				result = null;
			}
		}
		return result;
	}

	public ScriptData peekParam() {
		return params.peek();
	}

	public void reportError(String message) {
		Reporter.getInstance().printError(message);
		// Every message is printed, but only the first one records a trace. Frames are copied
		// outermost first and params bottom first.
		if (hasError() == false) {
			trace = new ErrorTrace(this);
			trace.message = message;
			for (int i = 0; i <= depth; i++) {
				trace.frames.add(frames[i].node);
			}
			for (ScriptData param : params) {
				trace.params.add(param);
			}
		}
	}

	public ValueResolver getResolver() {
		return resolver;
	}

	public boolean hasNoParams() {
		return params.isEmpty();
	}

	@Override
	public List getChildren() {
		return paramList();
	}

	public ErrorTrace getError() {
		return trace;
	}

	public boolean hasError() {
		return getError() != null;
	}

	public boolean finishContext() {
		// The caller should already have popped its own parameters. Anything left becomes an error
		// before the trace is printed.
		if (hasNoParams() == false) {
			reportError("Context returned with non-empty param stack");
		}
		if (hasError()) {
			Reporter.getInstance().printError(getError().toString());
		}
		return hasError();
	}

	public ArrayList<Object> paramList() {
		return new ArrayList<Object>(params);
	}

	@Override
	public Node getParent() {
		return null;
	}

	@Override
	public boolean isList() {
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i <= depth; i++) {
			builder.append(frames[i].node.getClass().getSimpleName() + "\n");
		}
		return builder.toString();
	}
}
