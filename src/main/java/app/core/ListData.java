/*
 * Base of the list values: it keeps items in order and answers a name lookup by gathering the hits
 * from every item.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import led.data.Selection;
import led.data.ValueWrapper;
import led.template.XmlNode;

/**
 * Base of the list values: the items in order. A name is looked up in every item, and the hits
 * come back as one list.
 */
public abstract class ListData extends AbstractMapNode {

	protected List<ScriptData> items;

	protected ListData(List<ScriptData> items) {
		this.items = items;
	}

	public List<ScriptData> getItems() {
		return items;
	}

	@Override
	public Selection getNamed(String name) {
		List<Object> found = findAll(name);
		// No hits give the empty selection; otherwise the result is the combined hits, flagged as
		// a list.
		return found.isEmpty() ? ValueWrapper.empty() : new ValueWrapper(found, true);
	}

	@Override
	public List<Object> findAll(String name) {
		List<Object> list = new ArrayList<Object>();
		for (ScriptData item : items) {
			// Example: two records that each hold a Price give both prices, in item order.
			list.addAll(item.findValues(name));
		}
		return list;
	}

	@Override
	public ScriptData getAt(int index) {
		// Unlike a single value, an index outside the items throws IndexOutOfBoundsException from
		// the list.
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>(items);
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public Object value() {
		List<XmlNode> nodes = new ArrayList<XmlNode>();
		for (ScriptData item : items) {
			nodes.add(toBuilder(item, null));
		}
		return nodes;
	}
}
