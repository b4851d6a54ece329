/*
 * An act whose execute yields the null value and has no other effect; the rest of running it comes
 * from ActBase.
 */
package led.actions;

import app.core.ActBase;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class NOPTask extends ActBase {

	public NOPTask(Instantiator owner, ScriptData node, ExecutionContext context) {
		super(owner, node, context);
	}

	@Override
	protected ScriptData execute() {
		return ScriptData.nullValue();
	}
}
