/*
 * Base for types that build an execution context from a data node.
 */
package app.core;

import java.util.List;

public abstract class Instantiator {

	public abstract ExecutionContext instantiate(ScriptData data, ExecutionContext context);
	
	public void addDefaults(List<ScriptData> list) {}
	
}
