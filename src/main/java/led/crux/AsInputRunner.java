/*
 * Hands the caller's current input straight back as this node's value; it has no properties or
 * children, so both child lookups answer empty.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Yields the input it is called with: the top of the param stack, which evalWithData and
 * runWithData push. Entering the node's frame pushes no param, so the top is the caller's.
 */
public class AsInputRunner extends GenerateBase implements ValueSupplier {

	public AsInputRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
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
		// Peeking leaves the param stack as it was, so the caller still owns and later pops this
		// entry, and reading it twice gives the same value.
		return getRuntime().getContext().peekParam();
	}
}
