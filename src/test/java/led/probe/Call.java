/*
 * Runs one script node, given as XML, inside its own root call on the current thread with a null
 * parameter, and answers with the node's result as text.
 */
package led.probe;

import app.core.Action;
import app.core.ExecutionContext;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import app.core.ValueSupplier;

/** Test helper: builds script XML and runs it (or gets its value) in its own root call, as the app's events do. */
public class Call {

	/** The result's text, or "error" when the call ended with an error. */
	public static String call(String xml) throws Exception {
		ThreadState thread = ThreadState.current();
		ScriptContext context = thread.beginCall(ScriptData.nullValue(), true);
		ScriptData result = ScriptData.nullValue();
		try {
			ExecutionContext node = Run.build(xml);
			// A node that is neither an Action nor a ValueSupplier leaves result as the null
			// value.
			if (node instanceof Action) result = ((Action) node).run();
			else if (node instanceof ValueSupplier) result = ((ValueSupplier) node).get();
		} finally {
			// This runs even when building or running throws, so the root call is closed before
			// the exception leaves call.
			if (thread.endCall(context)) result = ScriptData.wrap("error");
		}
		return result.stringValue();
	}
}
