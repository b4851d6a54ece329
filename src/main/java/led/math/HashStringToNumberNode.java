/*
 * A value node with no children. getChildByName answers every name with an empty selection,
 * getChildren gives a new empty list, and execute returns null rather than a wrapped value.
 */
package led.math;

import java.util.ArrayList;
import java.util.List;

import led.data.Selection;
import led.data.ValueWrapper;
import app.core.Instantiator;
import app.core.GenerateBase;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueSupplier;

public class HashStringToNumberNode extends GenerateBase implements ValueSupplier {
	public HashStringToNumberNode(Instantiator instantiator, ScriptData initialValue,
			ExecutionContext parentContext) {
		super(instantiator, initialValue, parentContext);
	}
	
	@Override
	public Selection getChildByName(String attName) {
		return ValueWrapper.empty();
	}
	
	@Override
	public ScriptData execute() {
		return null;
	}
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
}
