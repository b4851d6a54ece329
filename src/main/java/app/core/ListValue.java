/*
 * Starts empty with its own list. Its copy takes a new list of the same items, so adding to the
 * copy leaves the original unchanged, unlike ListBase, whose copy shares its list.
 */
package app.core;

import java.util.ArrayList;

/**
 * A named list whose items can be added to.
 */
public class ListValue extends ListBase {

	public ListValue() {
		this((String) null);
	}

	public ListValue(String name) {
		super(new ArrayList<ScriptData>());
		setName(name);
	}

	@Override
	protected ScriptData createEmpty() {
		ListValue copy = new ListValue(getName());
		copy.items.addAll(items);
		return copy;
	}
}
