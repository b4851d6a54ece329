/*
 * An action queued with the data it receives as its binding when it runs.
 */
package app.core;

class PendingCall {
	Action action;

	ScriptData data;

	public PendingCall(Action command, ScriptData data) {
		super();
		this.action = command;
		this.data = data;
	}
}
