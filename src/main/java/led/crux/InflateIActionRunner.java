/*
 * Turns data into a runnable node at run time: the registry takes the value of the Profile child
 * and builds a node with this one as its parent, and that node is run at once. Profile is fetched
 * lazily and cached.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Builds the script node that the Profile value describes, beneath this node, and runs it as an
 * action with the current input.
 */
public class InflateIActionRunner extends ActBase implements Action {
	private ValueSupplier profile;

	public InflateIActionRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		return "Profile".equals(name) ? new ValueWrapper(getProfile(), false) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getProfile() != null) result.add(getProfile());
		return result;
	}

	@Override
	protected ScriptData execute() {
		// A profile that is not an action makes the cast throw, which is reported.
		Action action = (Action) GcRegistry.getInstance().buildFromNode(getProfileValue(), this);
		// buildFromNode is called on every run, so a Profile whose value changes between runs
		// gives a different action each time, and that action's result becomes this node's result.
		return action.run();
	}

	public ValueSupplier getProfile() {
		if (profile == null) {
			profile = getChild("Profile");
		}
		return profile;
	}

	public ScriptData getProfileValue() {
		ValueSupplier x = getProfile();
		// Without a Profile child the run fails with this named error before the registry is ever
		// called.
		if (x == null) throw new RuntimeException("Failed to generate \"Profile\" since it is null");
		return x.get();
	}
}
