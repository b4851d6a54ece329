/*
 * Carries out one dialog operation per run. execute resolves Operation against the current
 * resolver and matches it case-insensitively against Show, Dismiss and SetProgress, then calls the
 * matching method on the AlertDialog child. Operation and Progress are cached as raw properties
 * and evaluated on each run. The AlertDialog child is looked up once and cast to
 * AlertDialogAction. The run always yields the null value, and an unrecognised operation is
 * reported through the context rather than thrown.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Operation Show shows its AlertDialog child, Dismiss closes it, SetProgress sets the progress of
 * its waiting message to Progress (0 to 100). A dialog shared by several operations is a
 * ScopeItem that each refers to with n="its ScopeName".
 */
public class AlertDialogOperationAction extends ActBase implements Action {
	private Object operation;
	private Object progress;
	private AlertDialogAction alertDialog;

	public AlertDialogOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	public ScriptData getProgress(ValueResolver r) {
		if (progress == null) progress = getProperty("Progress");
		return evaluate(progress, r);
	}

	public AlertDialogAction getAlertDialog() {
		// The cast means the child must be built as an AlertDialogAction; any other controller
		// type throws ClassCastException here.
		if (alertDialog == null) alertDialog = (AlertDialogAction) getChild("AlertDialog");
		return alertDialog;
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String operation = resolveString(getOperation(r), r, "Operation");
		// Matching ignores case, so "show" and "SHOW" both show the dialog. Progress is resolved
		// only on the SetProgress branch, so other operations never evaluate it.
		if ("Show".equalsIgnoreCase(operation))
			getAlertDialog().show();
		else if ("Dismiss".equalsIgnoreCase(operation))
			getAlertDialog().dismiss();
		else if ("SetProgress".equalsIgnoreCase(operation))
			getAlertDialog().setProgress(resolveDouble(getProgress(r), r, "Progress"));
		else
			getRuntime().getContext().reportError(String.format("Unknown alert dialog operation: %s", operation));
		return ScriptData.nullValue();
	}

	@Override
	public Selection getChildByName(String name) {
		if ("AlertDialog".equals(name))
			return new ValueWrapper(getAlertDialog(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = new ArrayList<Object>();
		if (getAlertDialog() != null)
			l.add(getAlertDialog());
		return l;
	}
}
