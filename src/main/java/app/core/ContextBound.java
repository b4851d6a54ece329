/*
 * Indexed list that holds a ScriptContext, set after construction, for subclasses to use when
 * reading items.
 */
package app.core;

public abstract class ContextBound<T, S> extends IndexedList<T, S> {

	private ScriptContext context;

	public void setContext(ScriptContext context) {
		this.context = context;
	}

	protected ScriptContext getContext() {
		return context;
	}

}
