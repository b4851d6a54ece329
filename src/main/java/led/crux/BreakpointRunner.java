/*
 * A step that produces no data of its own and reports where it stands and what data reached it
 * when debugging is on. It has no children and reads its input without consuming it.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Exporter;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptData;
import led.data.Selection;
import led.data.ValueWrapper;
import led.debug.DebugInfoFormat;
import led.debug.Debugger;

/**
 * A breakpoint: in a script loaded with debug information (XML_LINE), it prints its place and the
 * current input; otherwise it does nothing. It yields the null value.
 */
public class BreakpointRunner extends ActBase implements Action {

	public BreakpointRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	protected ScriptData execute() {
		Debugger debugger = getDebugger();
		if (debugger != null) {
			// As PrintAndReturn prints: a leaf as its text, other data as XML.
			ScriptData input = getRuntime().getContext().peekParam();
			// The caller's input is only peeked, so the stack is left as it was and later steps
			// see the same input.
			Reporter.getInstance().printLine("breakpoint at " + DebugInfoFormat.describe(debugger) + ", input: "
					+ (input.isLeaf() ? input.stringValue() : Exporter.toXml(input)));
		}
		// Returning the null value in both cases means a breakpoint adds nothing to the data flow
		// around it.
		return ScriptData.nullValue();
	}
}
