package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.Instantiator;
import app.core.GenerateBase;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Value search comprising of one source and one path
 *
 */
public class ListPath extends GenerateBase implements ValueSupplier {
	/**
	 * Prepared once on first use and evaluated again with the given resolver on every call.
	 */
	private Object pathValue;
	private ValueSupplier sourceNode;

	public ListPath(Instantiator instantiator, ScriptData initialValue,
			ExecutionContext parent) {
		super(instantiator, initialValue, parent);
	}

	public ScriptData resolvePath(ValueResolver resolver) {
		if (this.pathValue == null) {
			pathValue = getProperty("Path");
		}
		return evaluate(pathValue, resolver);
	}

	@Override
	public Selection getChildByName(String attName) {
		if ("Source".equals(attName)) {
			return new ValueWrapper(getSourceNode(), false);
		} else {
			return ValueWrapper.empty();
		}
	}

	/**
	 * Paths starting with $ or { are resolved against the current context
	 * value, all other paths against the value of the source.
	 */
	@Override
	protected ScriptData execute() {
		String pathString = getPathString();
		ScriptData initContext;
		// Only the first character decides the start value. A "$" or "{" path never generates the
		// source, so it works without a Source.
		if (!pathString.startsWith("$") && !pathString.startsWith("{")) {
			initContext = getSourceValue();
		} else {
			initContext = getRuntime().getContext().peekParam();
		}
		
		// The result is the value of the resolved selection, wrapped.
		return ScriptData.wrap(ValueResolver.resolveSource(pathString, getRuntime().getContext(), initContext).getValue());
	}

	/**
	 * @return The search path as string (fixed or expression)
	 */
	public String getPathString() {
		return resolveString(resolvePath(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "Path");
	}
	
	/**
	 * @return {@link ValueSupplier} which supplies the source tree for search
	 * operation.
	 */
	public ValueSupplier getSourceNode() {
		if (this.sourceNode == null) {
			this.sourceNode = getChild("Source");
		}
		return this.sourceNode;
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> resultList = new ArrayList<Object>();
		// A missing Source is left out instead of adding a null child.
		if (getSourceNode() != null) {
			resultList.add(getSourceNode());
		}
		return resultList;
	}

	/**
	 * Generate and return the value source xml tree
	 * @return the generated source value
	 */
	public ScriptData getSourceValue() {
		ValueSupplier source = getSourceNode();
		// Only paths that do not start with $ or { reach this, so only they need a Source.
		if (source == null) {
			throw new RuntimeException(
					"Failed to generate \"Source\" since it is null");
		} else {
			return source.get();
		}
	}


}
