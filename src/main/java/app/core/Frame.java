/*
 * One call-stack level: the node executing there and the variable names defined at that level.
 */
package app.core;

import java.util.Set;

class Frame {

	public ExecutionContext node;

	public Set<String> names;

	final ScriptContext owner;

	Frame(ScriptContext owner) {
		this.owner = owner;
	}
}
