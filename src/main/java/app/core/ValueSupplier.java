/*
 * Execution node that produces a ScriptData value each time get() is called.
 */
package app.core;

public interface ValueSupplier extends ExecutionContext {
	ScriptData get();
}
