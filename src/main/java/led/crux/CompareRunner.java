/*
 * Evaluates both children on each run, takes only the first item of each, and hands the pair to
 * the Comperator child. Source, To and Comperator are fetched lazily and cached in fields, and
 * getChildren lists only those that exist.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;
import led.list.ComperatorNode;

/**
 * Compares the first item of Source with the first item of To using the Comperator, as Sort does,
 * and yields -1, 0 or 1.
 */
public class CompareRunner extends GenerateBase implements ValueSupplier {
	private ValueSupplier source;
	private ValueSupplier to;
	private ComperatorNode comperator;

	public CompareRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Source".equals(name)) return new ValueWrapper(getSource(), false);
		if ("To".equals(name)) return new ValueWrapper(getTo(), false);
		if ("Comperator".equals(name)) return new ValueWrapper(getComperator(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getSource() != null) result.add(getSource());
		if (getTo() != null) result.add(getTo());
		if (getComperator() != null) result.add(getComperator());
		return result;
	}

	@Override
	public ScriptData execute() {
		// Only first() of each side takes part, so any further items in Source or To are ignored.
		ScriptData a = getSourceValue().first();
		ScriptData b = getToValue().first();
		// signum folds any comparator result to -1, 0 or 1. For example, a raw result of 42 yields
		// 1 and -7 yields -1. A missing Comperator makes this throw a NullPointerException instead
		// of the named error that Source and To give.
		return ScriptData.wrap(Integer.signum(getComperator().compare(a, b)));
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

	public ValueSupplier getTo() {
		if (to == null) {
			to = getChild("To");
		}
		return to;
	}

	public ScriptData getToValue() {
		ValueSupplier x = getTo();
		if (x == null) throw new RuntimeException("Failed to generate \"To\" since it is null");
		return x.get();
	}

	public ComperatorNode getComperator() {
		if (comperator == null) {
			// getChild's result is assigned straight to a ComperatorNode field, so that child must
			// be of that type.
			comperator = getChild("Comperator");
		}
		return comperator;
	}
}
