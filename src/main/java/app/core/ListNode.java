/*
 * A copy keeps the list's name and gets its own list holding the same items, so adding to the copy
 * leaves this list alone.
 */
package app.core;

/**
 * The repeated children of one name in parsed XML, named after them.
 */
public class ListNode extends ListValue {

	public ListNode(String name) {
		super(name);
	}

	@Override
	protected ScriptData createEmpty() {
		ListNode copy = new ListNode(getName());
		copy.items.addAll(items);
		return copy;
	}
}
