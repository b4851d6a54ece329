package app.core;

/**
 * A call's state as begun by ThreadState.beginCall and handed back to endCall.
 */
public interface ScopeState {
}
