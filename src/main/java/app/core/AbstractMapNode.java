/*
 * Base for map-like nodes: the key set is built from the child names, and such nodes never count
 * as leaves.
 */
package app.core;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractMapNode extends ScriptData {
	/** {@inheritDoc} */
	@Override
	public Set<String> keys() {
		// Duplicate child names collapse to one key.
		Set<String> set = new HashSet<String>(this.size());
		for (ScriptData node : (List<ScriptData>) (List) this.getChildren())
			set.add(node.getName());
		return set;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isLeaf() {
		return false;
	}
}
