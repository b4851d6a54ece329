/*
 * Produces data from its own node. DataName names the entry to read, Inline chooses between
 * returning that entry as it is and parsing its text as XML, and ProcessString chooses whether
 * that text first goes through the current resolver. Each flag is read from a cached raw property
 * and resolved again on every call.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.Parser;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;
import led.template.XmlException;

/**
 * Yields literal data written in the script: the child named DataName. Inline data is that child
 * as written; otherwise the child holds XML text, which is parsed, after interpolation when
 * ProcessString is set.
 */
public class AsDataRunner extends GenerateBase implements ValueSupplier {
	/**
	 * Raw properties, each fetched once by its evaluate method; a property that is absent stays
	 * null and is fetched again on the next call.
	 */
	private Object inline;
	private Object dataName;
	private Object processString;

	public AsDataRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateInline(ValueResolver parameterResolver) {
		if (inline == null) {
			inline = getProperty("Inline");
		}
		// The raw property is cached, but it is evaluated anew with the given resolver on each
		// call.
		return evaluate(inline, parameterResolver);
	}

	public ScriptData evaluateDataName(ValueResolver parameterResolver) {
		if (dataName == null) {
			dataName = getProperty("DataName");
		}
		return evaluate(dataName, parameterResolver);
	}

	public ScriptData evaluateProcessString(ValueResolver parameterResolver) {
		if (processString == null) {
			processString = getProperty("ProcessString");
		}
		return evaluate(processString, parameterResolver);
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
	public ScriptData execute() {
		// The entry is read from this node under the name that DataName resolves to. Example:
		// DataName="Rows" reads the node's Rows entry.
		ScriptData data = getCurrentNode().getFirst(getDataName());
		if (isInline()) {
			// Inline data is returned unparsed, whatever its text.
			return data;
		}
		// With ProcessString the text comes from the current thread's resolver; without it, the
		// entry's string value is used as written.
		String text = isProcessString() ? getRuntime().getContext().getResolver().getString(data, null) : data.stringValue();
		try {
			return Parser.parse(text);
		} catch (XmlException e) {
			// GenerateBase reports it and yields the null value.
			throw new IllegalArgumentException(e);
		}
	}

	public boolean isInline() {
		// A missing or unparseable Inline counts as false, so by default the entry is parsed as
		// XML.
		return resolveBoolean(evaluateInline(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Inline");
	}

	public String getDataName() {
		return resolveString(evaluateDataName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "DataName");
	}

	public boolean isProcessString() {
		return resolveBoolean(evaluateProcessString(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "ProcessString");
	}
}
