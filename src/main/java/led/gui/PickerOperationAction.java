/*
 * A script action that runs one operation on a named PickerAction. Each run resolves the operation
 * and the picker's name, looks the picker up, and either selects an index or returns the picked
 * item.
 */
package led.gui;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * On the Picker named PickerName: Operation Select picks the item at Index (OnSelect does not
 * run); GetSelected returns the picked item.
 */
public class PickerOperationAction extends ActBase implements Action {

	private Object pickerName;
	private Object operation;
	private Object index;

	public PickerOperationAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getPickerName(ValueResolver r) {
		if (pickerName == null) pickerName = getProperty("PickerName");
		return evaluate(pickerName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	public ScriptData getIndex(ValueResolver r) {
		if (index == null) index = getProperty("Index");
		return evaluate(index, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String op = resolveString(getOperation(r), r, "Operation");
		// The node found under PickerName is cast directly, so it must be a PickerAction.
		PickerAction picker = (PickerAction) findByName(resolveString(getPickerName(r), r, "PickerName"));
		// Operation names are matched ignoring case. Select clamps the index into the items.
		if ("Select".equalsIgnoreCase(op))
			picker.select(resolveInt(getIndex(r), r, "Index"));
		else if ("GetSelected".equalsIgnoreCase(op))
			return picker.getSelected();
		else
			getRuntime().getContext().reportError(String.format("Unknown picker operation: %s", op));
		// Select and unknown operations return the null value; only GetSelected returns an item.
		return ScriptData.nullValue();
	}
}
