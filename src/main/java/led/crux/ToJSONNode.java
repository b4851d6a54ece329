/*
 * Converts the Source child's value to JSON text with Exporter.toJson, passing in the DataTypes
 * child's value and the resolved ExportString flag, and wraps that text as the result. Both
 * children are looked up on first use and cached. ExportString is a raw property that is cached
 * once and turned into a boolean against the current resolver each time it is used.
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

public class ToJSONNode extends GenerateBase implements ValueSupplier {
	private ValueSupplier source;
	private Object exportString;
	private ValueSupplier dataTypes;

	public ToJSONNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	public ScriptData evaluateExportString(ValueResolver parameterResolver) {
		if (exportString == null) {
			exportString = getProperty("ExportString");
		}
		// The cached raw value is evaluated again against the given resolver on every call.
		return evaluate(exportString, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Source".equals(name)) return new ValueWrapper(getSource(), false);
		if ("DataTypes".equals(name)) return new ValueWrapper(getDataTypes(), false);
		return ValueWrapper.empty();
	}

	@Override
	public ScriptData execute() {
		// Java evaluates the arguments left to right, so Source comes first, then DataTypes, then
		// ExportString. A missing Source or DataTypes child throws before Exporter is called.
		return ScriptData.wrap(Exporter.toJson(getSourceValue(), getDataTypesValue(), hasExportString()));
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
	
	public boolean hasExportString() {
		return resolveBoolean(evaluateExportString(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "ExportString");
	}

	public ValueSupplier getDataTypes() {
		if (dataTypes == null) {
			dataTypes = getChild("DataTypes");
		}
		return dataTypes;
	}
	
	public ScriptData getDataTypesValue() {
		ValueSupplier x = getDataTypes();
		if (x == null) throw new RuntimeException("Failed to generate \"DataTypes\" since it is null");
		return x.get();
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		// Absent children are left out, so the list holds zero, one or two suppliers, with Source
		// ahead of DataTypes.
		if (getSource() != null) result.add(getSource());
		if (getDataTypes() != null) result.add(getDataTypes());
		return result;
	}
}
