/*
 * Turns the Source value into text. When OuterXml resolves true, the value is serialized with
 * Exporter.toXml; otherwise the context resolver's getString converts it. Source and OuterXml are
 * both raw properties: each is read once, cached, and evaluated again against the current resolver
 * every time execute runs.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Exporter;
import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class ToStringNode extends GenerateBase implements ValueSupplier {
	/**
	 * Source is kept as a raw named value, not a supplier. It is resolved rather than run, and
	 * getChildren does not list it.
	 */
	private Object source;
	private Object outerXml;

	public ToStringNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	public ScriptData evaluateSource(ValueResolver parameterResolver) {
		if (source == null) {
			source = getProperty("Source");
		}
		return evaluate(source, parameterResolver);
	}
	
	public ScriptData evaluateOuterXml(ValueResolver parameterResolver) {
		if (outerXml == null) {
			outerXml = getProperty("OuterXml");
		}
		return evaluate(outerXml, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		// Source is a property and not a child supplier, so no name is found here.
		return ValueWrapper.empty();
	}

	@Override
	public ScriptData execute() {
		ScriptData input = getSourceValue();		
		// The Source value is computed before OuterXml is resolved. getString receives null as its
		// second argument.
		return ScriptData.wrap(isOuterXml() ? Exporter.toXml(input) : getRuntime().getContext().getResolver().getString(input, null));
	}
	
	public ScriptData getSourceValue() {
		return evaluateSource(getRuntime().getContext().getResolver());
	}
	
	public boolean isOuterXml() {
		return resolveBoolean(evaluateOuterXml(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "OuterXml");
	}
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
}
