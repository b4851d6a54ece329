package app.core;

import led.debug.Debugger;

/**
 * Context that is passed through GC instantiation.
 * <p>
 * It exposes the current data node and lets callers
 * enter or select named children.
 */
public interface ExecutionContext extends Controller {

	public Debugger getDebugger();
	public ScriptData getCurrentNode();
	/**
	 * GcRegistry calls this with lift set to true when a node carries "n" instead of "t".
	 */
	public ExecutionContext enter(String childName, boolean lift);
	public ExecutionContext select(String childName);
	public ScriptData getValue(String childName);

}
