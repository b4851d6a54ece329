/*
 * A GenerateBase node whose execute returns a new, empty MutableData on every call, so no two
 * results share one object.
 */
package led.types;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.MutableData;
import app.core.ScriptData;

public class EmptyDataNode extends GenerateBase {

	public EmptyDataNode(Instantiator owner, ScriptData node, ExecutionContext context) {
		super(owner, node, context);
	}

	@Override
	protected ScriptData execute() {
		return new MutableData();
	}
}
