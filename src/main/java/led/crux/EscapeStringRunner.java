/*
 * Turns the text of the Source child into an escaped string, and the UseImport property narrows
 * the set of characters that are escaped. Source is fetched lazily and cached; UseImport is cached
 * as a property object and resolved on each run.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.StringUtils;
import led.data.ValueWrapper;

/**
 * Escapes the text of Source for script XML: all of &lt; &gt; &amp; &quot; % @ \, or with UseImport
 * only % @ \, as HttpRequest does for text that is parsed as XML afterwards.
 */
public class EscapeStringRunner extends GenerateBase implements ValueSupplier {
	private ValueSupplier source;
	private Object useImport;

	public EscapeStringRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateUseImport(ValueResolver parameterResolver) {
		// A missing UseImport leaves the field null, so the lookup repeats on each call and
		// resolveBoolean decides what absence means.
		if (useImport == null) {
			useImport = getProperty("UseImport");
		}
		return evaluate(useImport, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		return "Source".equals(name) ? new ValueWrapper(getSource(), false) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		// Source is listed only when present, so a node without one reports no children, while
		// execute on it throws the named error.
		if (getSource() != null) result.add(getSource());
		return result;
	}

	@Override
	public ScriptData execute() {
		// The text is taken as it is: interpolating it would consume the % signs to escape.
		return ScriptData.wrap(StringUtils.escapeXml(getSourceValue().stringValue(), isUseImport()));
	}

	public ValueSupplier getSource() {
		if (source == null) {
			source = getChild("Source");
		}
		return source;
	}

	public ScriptData getSourceValue() {
		ValueSupplier x = getSource();
		// A missing Source gives a named error rather than escaping an empty string.
		if (x == null) throw new RuntimeException("Failed to generate \"Source\" since it is null");
		return x.get();
	}

	public boolean isUseImport() {
		return resolveBoolean(evaluateUseImport(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "UseImport");
	}
}
