/*
 * Reads the Source child once per run and returns one of four things: a writable copy, a plain
 * list, a record keyed by item names, or the value itself. The three flags are tested in a fixed
 * order and only the first that holds is applied, so Editable outranks AsList, which outranks
 * AsMap. Each flag is a cached property evaluated against the current resolver on every run.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.MutableData;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Reshapes the Source value. Editable copies its entries into writable data (what DataOperation
 * and BuildXml write to), AsList gives its items as a list, and AsMap gives a record with each item
 * under its name. With none of them set, Source is passed through.
 */
public class FromDataRunner extends GenerateBase implements ValueSupplier {
	private ValueSupplier source;
	private Object editable;
	private Object asList;
	private Object asMap;

	public FromDataRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateEditable(ValueResolver parameterResolver) {
		if (editable == null) {
			editable = getProperty("Editable");
		}
		return evaluate(editable, parameterResolver);
	}

	public ScriptData evaluateAsList(ValueResolver parameterResolver) {
		if (asList == null) {
			asList = getProperty("AsList");
		}
		return evaluate(asList, parameterResolver);
	}

	public ScriptData evaluateAsMap(ValueResolver parameterResolver) {
		if (asMap == null) {
			asMap = getProperty("AsMap");
		}
		return evaluate(asMap, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		return "Source".equals(name) ? new ValueWrapper(getSource(), false) : ValueWrapper.empty();
	}

	@Override
	public ScriptData execute() {
		ScriptData input = getSourceValue();
		// The copy takes the source's name and, for each key, the whole list of values from
		// findList, so a key holding several values keeps all of them.
		if (isEditable()) {
			MutableData copy = new MutableData(input.getName());
			for (String key : input.keys()) {
				copy.setList(key, input.findList(key));
			}
			return copy;
		}
		if (isAsList()) {
			// toList gives the items only; the source's name is not carried into this result,
			// unlike the two MutableData branches.
			return ScriptData.wrap(input.toList());
		}
		if (isAsMap()) {
			MutableData map = new MutableData(input.getName());
			// Iterating the value walks its items, and each is added under its own name, so two
			// items with the same name become two values under that name rather than one replacing
			// the other.
			for (ScriptData item : input) {
				map.add(item.getName(), item);
			}
			return map;
		}
		// With no flag set nothing is built, and the caller gets the very object that Source
		// supplied.
		return input;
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

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getSource() != null) result.add(getSource());
		return result;
	}

	public boolean isEditable() {
		return resolveBoolean(evaluateEditable(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Editable");
	}

	public boolean isAsList() {
		return resolveBoolean(evaluateAsList(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AsList");
	}

	public boolean isAsMap() {
		return resolveBoolean(evaluateAsMap(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AsMap");
	}
}
