/*
 * Base of the single values: indexing, size and name lookups all treat the value as a one-item
 * list of itself, with no keys and no children.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A single value: a one-item collection holding itself, with no names or children of its own.
 */
public abstract class ValueBase extends ScriptData {

	/**
	 * Subclasses override either copy or createEmpty; each defaults to the other.
	 */
	protected ScriptData copy() {
		// A subclass that overrides neither copy nor createEmpty makes each call the other until a
		// StackOverflowError is thrown.
		return createEmpty();
	}

	@Override
	protected ScriptData createEmpty() {
		return copy();
	}

	@Override
	public Selection getNamed(String name) {
		return ValueWrapper.empty();
	}

	@Override
	public ScriptData getAt(int index) {
		// getAt(0) is the value itself, while getAt(1) or any other index gives the null value.
		return index == 0 ? this : nullValue();
	}

	@Override
	public List<Object> findAll(String name) {
		return new ArrayList<Object>();
	}

	@Override
	public Set<String> keys() {
		return new HashSet<String>();
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
}
