/*
 * List of script values whose stored items are evaluated one at a time on access, through the
 * bound context's resolver.
 */
package app.core;

import java.util.Collection;

public abstract class DataList<T> extends ContextBound<T, ScriptData> {

	public DataList(ThreadState threadState, Collection<ScriptData> list) {
		setItems(list);
	}

	protected ScriptData itemAt(int i) {
		// setContext must have been called first, or getContext() returns null here.
		return BaseController.evaluate(getItems().get(i), getContext().getResolver());
	}
}
