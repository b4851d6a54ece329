/*
 * Evaluates the Source child once, writes a text form of it through Reporter, and returns that
 * same value. Because it returns its input, it can sit inside a chain of sources. The Source child
 * is fetched once and cached. Short is a property whose cached raw form is evaluated again against
 * the current resolver each time isShort is called.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Exporter;
import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Prints the Source value and passes it through. A leaf prints as its text, other data as XML: on
 * one line when Short is set, indented otherwise.
 */
public class PrintAndReturnRunner extends GenerateBase implements ValueSupplier {
	private ValueSupplier source;
	private Object shortValue;

	public PrintAndReturnRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateShort(ValueResolver parameterResolver) {
		if (shortValue == null) {
			shortValue = getProperty("Short");
		}
		return evaluate(shortValue, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		return "Source".equals(name) ? new ValueWrapper(getSource(), false) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getSource() != null) result.add(getSource());
		return result;
	}

	@Override
	public ScriptData execute() {
		ScriptData result = getSourceValue();
		String text;
		// Leaves are tested first, so Short is evaluated only for non-leaf data.
		if (result.isLeaf()) {
			text = result.stringValue();
		} else if (isShort()) {
			// The builder is created with null as its second argument and rendered with an empty
			// prefix.
			text = ScriptData.toBuilder(result, null).render("", false);
		} else {
			text = Exporter.toXml(result);
		}
		// The print happens before the return, so the value is written even when the caller
		// ignores the result.
		Reporter.getInstance().printLine(text);
		return result;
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

	public boolean isShort() {
		return resolveBoolean(evaluateShort(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Short");
	}
}
