/*
 * Decorates a built context so that running it or reading it can print a trace line before the
 * call and the result after it, while every other ExecutionContext call goes straight to the
 * wrapped context. run and get each trace, call the inner context, then pass its result through
 * report, which returns that result unchanged.
 */
package app.core;

import java.util.List;
import led.data.Node;
import led.data.Selection;
import led.debug.DebugInfoFormat;
import led.debug.Debugger;

/**
 * Wraps a built context for the "s" flags: with a message ("pnr") the result of each run or get
 * is printed after it, and with debug the node's place in its script is printed before.
 */
public class ExecutionWrapper implements Action, ValueSupplier {

	private ExecutionContext inner;

	/**
	 * Null turns the result line off; otherwise the message is printed directly in front of the
	 * result's text.
	 */
	private String reportMessage;

	private boolean debug;

	public ExecutionWrapper(ExecutionContext inner, String reportMessage, boolean debug) {
		this.inner = inner;
		this.reportMessage = reportMessage;
		this.debug = debug;
	}

	/** The context this wraps. */
	public ExecutionContext getWrapped() {
		return inner;
	}

	/**
	 * Example: with the message "Sum=" and a result whose text is "3", the line reads "Sum=3". A
	 * null result prints nothing.
	 */
	private ScriptData report(ScriptData result) {
		if (reportMessage != null && result != null) {
			Reporter.getInstance().printLine(reportMessage + result.toString());
		}
		return result;
	}

	private void trace() {
		if (debug) {
			Reporter.getInstance().printLine("debug: " + inner.getClass().getSimpleName() + " at "
					+ DebugInfoFormat.describe(inner.getDebugger()));
		}
	}

	@Override
	public ScriptData run() {
		trace();
		// run needs the inner context to be an Action, and get needs it to be a ValueSupplier;
		// otherwise the cast throws ClassCastException after the trace line.
		return report(((Action) inner).run());
	}

	@Override
	public ScriptData get() {
		trace();
		return report(((ValueSupplier) inner).get());
	}

	@Override
	public Debugger getDebugger() {
		return inner.getDebugger();
	}

	@Override
	public ScriptData getCurrentNode() {
		return inner.getCurrentNode();
	}

	@Override
	public ExecutionContext enter(String childName, boolean lift) {
		return inner.enter(childName, lift);
	}

	@Override
	public ExecutionContext select(String childName) {
		return inner.select(childName);
	}

	@Override
	public ScriptData getValue(String childName) {
		return inner.getValue(childName);
	}

	@Override
	public Selection getChildByName(String name) {
		return inner.getChildByName(name);
	}

	@Override
	public Selection getChildAt(int index) {
		return inner.getChildAt(index);
	}

	@Override
	public List<Object> getChildren() {
		return inner.getChildren();
	}

	@Override
	public Node getParent() {
		return inner.getParent();
	}

	@Override
	public boolean isList() {
		return inner.isList();
	}
}
