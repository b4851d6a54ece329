/*
 * Presents a value supplier as an Action: running it takes the Source child and returns that
 * child's value. Source is looked up on first use and cached. getChildren lists it only when it
 * exists, and execute throws a RuntimeException when it is missing.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class ToIActionNode extends ActBase implements Action {
	private ValueSupplier source;

	public ToIActionNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	public ValueSupplier getSource() {
		if (source == null) {
			// A null lookup is not cached, so later calls keep trying getChild until a Source is
			// found.
			source = getChild("Source");
		}
		return source;
	}

	@Override
	public Selection getChildByName(String name) {
		return "Source".equals(name) ? new ValueWrapper(getSource(), false) : ValueWrapper.empty();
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

	@Override
	protected ScriptData execute() {
		return getSourceValue();
	}
}
