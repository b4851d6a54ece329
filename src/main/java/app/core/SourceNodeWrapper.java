/*
 * Exposes a single ScriptData node as a ValueSupplier with no parent, children, debugger or
 * navigable scope; only get and getCurrentNode return the node. ValueResolver.resolveSource reads
 * a {name} path through get when the selected context is a ValueSupplier.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import led.debug.Debugger;
import led.data.Node;
import led.data.Selection;
import led.data.ValueWrapper;

public class SourceNodeWrapper implements ValueSupplier {
	private ScriptData node;

	/**
	 * Creates a new instance.
	 * @param node Node to expose
	 */
	public SourceNodeWrapper(ScriptData node) {
		this.node = node;
	}

	/** {@inheritDoc} */
	@Override
	public Debugger getDebugger() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public ScriptData getCurrentNode() {
		return this.node;
	}

	/** {@inheritDoc} */
	@Override
	public Selection getChildAt(int index) {
		return ValueWrapper.empty();
	}

	/** {@inheritDoc} */
	@Override
	public ExecutionContext enter(String name, boolean lift) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public ScriptData get() {
		// Leaf nodes are returned as their interpolated text, resolved by the current thread's
		// context resolver; other nodes are returned unchanged.
		return this.node.isLeaf() ? ScriptData.wrap(ThreadState.current().getContext().getResolver().getString(this.node, null)) : this.node;
	}

	/** {@inheritDoc} */
	@Override
	public ExecutionContext select(String name) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}

	/** {@inheritDoc} */
	@Override
	public ScriptData getValue(String propertyName) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public List<Object> getChildren() {
		// A new empty list is built on each call, so edits a caller makes to it are not kept.
		return new ArrayList<Object>();
	}

	/** {@inheritDoc} */
	@Override
	public Node getParent() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isList() {
		return false;
	}
}
