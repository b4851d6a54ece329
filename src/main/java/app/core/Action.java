/*
 * Executable step: run() performs the action and returns its ScriptData result.
 */
package app.core;

public interface Action extends ExecutionContext {

	ScriptData run();

}
