/*
 * Snapshot of a script failure: the message, the execution frames and the parameter values held
 * when the error was first reported. toString prints the frames innermost first, then the newest
 * parameter, then the current node of the innermost frame.
 */
package app.core;

import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import led.debug.DebugInfo;
import led.debug.DebugInfoFormat;

public class ErrorTrace {

	public String message;

	public List<ExecutionContext> frames;

	public List<ScriptData> params;

	final ScriptContext owner;

	public ErrorTrace(ScriptContext owner) {
		this.owner = owner;
		frames = new Stack<ExecutionContext>();
		params = new Stack<ScriptData>();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Error: " + message + "\n\nCall stack:\n");
		// The iterator starts at the end and walks backwards, so the most recent frame prints
		// first.
		for (ListIterator<ExecutionContext> it =
				frames.listIterator(frames.size()); it.hasPrevious();) {
			ExecutionContext frame = it.previous();
			DebugInfo debugger = frame.getDebugger();
			builder.append(frame.getClass().getSimpleName() + " at " +
					DebugInfoFormat.describe(debugger) + "\n");
		}
		builder.append("\nParams:\n");
		// The last parameter is read without a size check, so params must hold at least one entry.
		builder.append(params.get(params.size() - 1).toString());
		builder.append("\n\nLast instance:\n");
		// The last entry of frames is the deepest frame.
		if (frames.size() > 0) {
			builder.append(frames.get(frames.size() - 1).getCurrentNode().toString());
		} else {
			builder.append("Empty instance stack");
		}
		return builder.toString();
	}
}
