/*
 * Test entry points for scripts. begin clears all thread state and Mark's record, then opens a
 * root call whose parameter is the parsed input XML. build turns XML into a node with no parent,
 * and get, run and text build and execute it in one step.
 */
package led.probe;

import app.core.Action;
import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.Parser;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import app.core.ValueSupplier;

/** Test helper: begins a root call on fresh state and builds, runs or gets scripts given as XML. */
public class Run {

	public static ScriptContext begin(String inputXml) throws Exception {
		ThreadState.resetAll();
		Mark.marks.clear();
		// Unlike Call, this root call is not ended here; tests keep the returned context to read
		// its error afterwards.
		return ThreadState.current().beginCall(Parser.parse(inputXml), true);
	}

	public static ExecutionContext build(String xml) throws Exception {
		return GcRegistry.getInstance().buildFromNode(Parser.parse(xml), null);
	}

	public static ScriptData get(String xml) throws Exception {
		// A node that is not a ValueSupplier fails here with a ClassCastException.
		return ((ValueSupplier) build(xml)).get();
	}

	public static ScriptData run(String xml) throws Exception {
		return ((Action) build(xml)).run();
	}

	public static String text(String xml) throws Exception {
		return get(xml).stringValue();
	}
}
