/*
 * Finds the ScrollViewAction named by ScrollViewName and calls one of its scroll methods, chosen
 * by Operation ignoring case. X and Y are resolved only for ScrollTo, and any other operation is
 * reported through reportError without scrolling. It always returns the null value.
 */
package led.gui;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * Scrolls the ScrollView named ScrollViewName: Operation ScrollToTop, ScrollToBottom (its end), or
 * ScrollTo the offset X, Y in dip.
 */
public class ScrollViewOperationAction extends ActBase implements Action {

	/**
	 * Raw property values, fetched once with getProperty and evaluated again on every getter call.
	 */
	private Object scrollViewName;
	private Object operation;
	private Object x;
	private Object y;

	public ScrollViewOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getScrollViewName(ValueResolver r) {
		if (scrollViewName == null) scrollViewName = getProperty("ScrollViewName");
		return evaluate(scrollViewName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	public ScriptData getX(ValueResolver r) {
		if (x == null) x = getProperty("X");
		return evaluate(x, r);
	}

	public ScriptData getY(ValueResolver r) {
		if (y == null) y = getProperty("Y");
		return evaluate(y, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String op = resolveString(getOperation(r), r, "Operation");
		// The named action must be a ScrollViewAction for this cast to hold; it is looked up
		// before the operation is checked.
		ScrollViewAction view = (ScrollViewAction) findByName(resolveString(getScrollViewName(r), r, "ScrollViewName"));
		if ("ScrollToTop".equalsIgnoreCase(op))
			view.scrollToTop();
		else if ("ScrollToBottom".equalsIgnoreCase(op))
			view.scrollToEnd();
		else if ("ScrollTo".equalsIgnoreCase(op))
			view.scrollTo(resolveInt(getX(r), r, "X"), resolveInt(getY(r), r, "Y"));
		else
			getRuntime().getContext().reportError(String.format("Unknown scroll view operation: %s", op));
		return ScriptData.nullValue();
	}
}
