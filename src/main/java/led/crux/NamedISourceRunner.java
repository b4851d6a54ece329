/*
 * Finds a registered source by name and returns its value. execute resolves Name and XPath through
 * the current context's resolver, looks up the named node, and applies select once per non-empty
 * XPath segment. It then calls get() on the node reached. Property objects are cached on first
 * use, while their evaluation is repeated on each call. This runner has no navigable children of
 * its own.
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
import led.data.ValueWrapper;

/**
 * Yields, with the current input, the value of the source registered under Name (a node's
 * self="Name"), or of the child that XPath selects from it ("a/b" selects a, then b). A missing or
 * wrong target is an error.
 */
public class NamedISourceRunner extends GenerateBase implements ValueSupplier {
	private Object name;
	private Object xPath;

	public NamedISourceRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	public ScriptData evaluateName(ValueResolver parameterResolver) {
		if (name == null) {
			name = getProperty("Name");
		}
		return evaluate(name, parameterResolver);
	}

	public ScriptData evaluateXPath(ValueResolver parameterResolver) {
		// Cached only once found; the evaluation below still runs every time, so a Name or XPath
		// that depends on parameters is resolved afresh.
		if (xPath == null) {
			xPath = getProperty("XPath");
		}
		return evaluate(xPath, parameterResolver);
	}

	@Override
	public Selection getChildByName(String childName) {
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	public ScriptData execute() {
		ExecutionContext target = findByName(getName());
		// split("/") on "/a/" gives "", "a", so only one select("a") happens. An empty XPath
		// selects nothing and yields the named node's own value.
		for (String segment : getXPath().split("/")) {
			if (!segment.isEmpty()) target = target.select(segment);
		}
		return ((ValueSupplier) target).get();
	}

	public String getName() {
		return resolveString(evaluateName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Name");
	}

	public String getXPath() {
		return resolveString(evaluateXPath(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "XPath");
	}
}
