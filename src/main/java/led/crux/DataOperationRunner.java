/*
 * Applies one edit to writable data and returns that same data, so several edits can be chained
 * through Source. Source and Value are children fetched and cached on demand, while Operation and
 * Name are properties resolved on every run. execute reads Source and resolves the operation, then
 * resolves Name and Value only for the operations that use them.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.DataWriter;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Changes the Source data, which must be writable (FromData with Editable gives such data), and
 * returns it. Operation SET puts Value under Name, ADD adds it to the values under Name, SETLIST
 * adds Value's items, REMOVE drops Name and CLEAR drops everything.
 */
public class DataOperationRunner extends ActBase implements Action {
	private ValueSupplier source;
	private ValueSupplier value;
	/**
	 * These hold cached property objects. Null means not fetched yet or absent, and in that case
	 * the lookup repeats on each call.
	 */
	private Object operation;
	private Object name;

	public DataOperationRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateOperation(ValueResolver parameterResolver) {
		if (operation == null) {
			operation = getProperty("Operation");
		}
		return evaluate(operation, parameterResolver);
	}

	public ScriptData evaluateName(ValueResolver parameterResolver) {
		if (name == null) {
			name = getProperty("Name");
		}
		return evaluate(name, parameterResolver);
	}

	@Override
	public Selection getChildByName(String childName) {
		if ("Source".equals(childName)) return new ValueWrapper(getSource(), false);
		if ("Value".equals(childName)) return new ValueWrapper(getValue(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getSource() != null) result.add(getSource());
		if (getValue() != null) result.add(getValue());
		return result;
	}

	@Override
	protected ScriptData execute() {
		ScriptData target = getSourceValue();
		String op = getOperation();
		// The cast comes before the operation check, so a Source that is not a DataWriter throws
		// for every operation, an unknown one included.
		DataWriter writer = (DataWriter) target;
		// Operation names match case-insensitively, so "set" and "Set" both mean SET. A null
		// operation matches none and reaches the error branch.
		if ("SET".equalsIgnoreCase(op)) {
			writer.set(getName(), getValueValue());
		} else if ("ADD".equalsIgnoreCase(op)) {
			writer.add(getName(), getValueValue());
		} else if ("SETLIST".equalsIgnoreCase(op)) {
			// SETLIST hands over Value's items as a list, so a Value with three items gives three
			// entries under Name rather than one nested value.
			writer.setList(getName(), getValueValue().toList());
		} else if ("REMOVE".equalsIgnoreCase(op)) {
			// REMOVE and CLEAR never read Value, so these operations run without a Value child.
			writer.remove(getName());
		} else if ("CLEAR".equalsIgnoreCase(op)) {
			writer.clear();
		} else {
			// An unknown operation is reported, not thrown, and the unchanged Source is still
			// returned.
			getRuntime().getContext().reportError("DataOperation: unknown operation " + op);
		}
		return target;
	}

	public String getOperation() {
		return resolveString(evaluateOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}

	public String getName() {
		return resolveString(evaluateName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Name");
	}

	public ValueSupplier getSource() {
		if (source == null) {
			source = getChild("Source");
		}
		return source;
	}

	public ScriptData getSourceValue() {
		ValueSupplier x = getSource();
		if (x == null) throw new RuntimeException("Failed to generate \"Source\" since it is null");
		return x.get();
	}

	public ValueSupplier getValue() {
		if (value == null) {
			value = getChild("Value");
		}
		return value;
	}

	public ScriptData getValueValue() {
		ValueSupplier x = getValue();
		if (x == null) throw new RuntimeException("Failed to generate \"Value\" since it is null");
		return x.get();
	}
}
