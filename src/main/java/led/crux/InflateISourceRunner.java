/*
 * Produces a value in two stages. The Profile child is evaluated to a node description, and
 * GcRegistry builds a controller from that description with this runner as its parent. The built
 * controller's get() then supplies the result. The Profile child is looked up once and cached, and
 * getChildByName and getChildren expose it for navigation.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Builds the script node that the Profile value describes, beneath this node, and yields its value
 * with the current input.
 */
public class InflateISourceRunner extends GenerateBase implements ValueSupplier {
	private ValueSupplier profile;

	public InflateISourceRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		// Any name other than Profile yields an empty selection rather than null.
		return "Profile".equals(name) ? new ValueWrapper(getProfile(), false) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getProfile() != null) result.add(getProfile());
		return result;
	}

	@Override
	public ScriptData execute() {
		// A profile that is not a source makes the cast throw, which is reported.
		ValueSupplier source = (ValueSupplier) GcRegistry.getInstance().buildFromNode(getProfileValue(), this);
		// buildFromNode is called on every execute, so each run builds a new controller from the
		// current Profile value.
		return source.get();
	}

	public ValueSupplier getProfile() {
		// Only a successful lookup is cached: a missing child leaves the field null, so the lookup
		// is retried on the next call.
		if (profile == null) {
			profile = getChild("Profile");
		}
		return profile;
	}

	public ScriptData getProfileValue() {
		ValueSupplier x = getProfile();
		if (x == null) throw new RuntimeException("Failed to generate \"Profile\" since it is null");
		return x.get();
	}
}
