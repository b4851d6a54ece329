/*
 * The value-producing counterpart of the action base. get returns a null value once the shared
 * context has an error. Otherwise it pushes parameters, sets the current record and runs execute,
 * turning any exception into a reported error and a null value.
 */
package app.core;

import led.data.IoUtils;

public abstract class GenerateBase extends BaseController implements ValueSupplier {
	
	public GenerateBase(Instantiator gc, ScriptData data, ExecutionContext parent) {
		super(gc, data, parent);
	}

	@Override
	public ScriptData get() {
		ScriptContext context = this.getRuntime().getContext();
		if (context.hasError()) {
			return ScriptData.nullValue();
		} else {
			boolean scoped = this.pushParam();
			this.setCurrent(getCurrentNode()); // overwrite Current with current record
			try {
				return this.execute();
			}
			catch (Exception e) {
				context.reportError("generate failed: " + IoUtils.stackTraceToString(e));
				Reporter.getInstance().printException(e);
				return ScriptData.nullValue();
			}
			finally {
				// Runs even after an exception. A different popped frame is only reported; it is
				// not pushed back.
				boolean isMe = (context.popFrame() == this);
				if (!isMe) {
					context.reportError("generate popped a different instance");
				}
				if (scoped) context.popParam();
			}
		}
		
	}

	protected abstract ScriptData execute();
	
}
