/*
 * A record of named values held in a map, plus the element's own text; the parser builds it for
 * XML elements. Lookups read the map directly, and findAll flattens a list entry into its items.
 * value() turns the record back into an XmlNode, with leaves as attributes and everything else as
 * child elements, and describeSelf prints that node as XML.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import led.data.Selection;
import led.data.ValueWrapper;
import led.template.XmlNode;

/**
 * A record of named values. A non-empty record is a one-item collection holding itself; an empty
 * one has size 0.
 */
public class MapBase extends ScriptData {

	/**
	 * Shared with the copies that createEmpty makes, so a change to the map shows in both.
	 */
	protected Map<String, ScriptData> map;

	// The element's text beside its attributes or children; null when it has none.
	protected String text;

	public MapBase(Map<String, ScriptData> map) {
		this.map = map;
	}

	/**
	 * Keys and values are paired by index. A repeated key overwrites the earlier value but keeps
	 * its first position, and a values array shorter than keys throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ScriptData createMap(String[] keys, ScriptData[] values, String name) {
		Map<String, ScriptData> map = new LinkedHashMap<String, ScriptData>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		MapBase result = new MapBase(map);
		result.setName(name);
		return result;
	}

	/**
	 * The value under key when it is a record, else null.
	 */
	public MapBase getMap(String key) {
		ScriptData value = map.get(key);
		return value instanceof MapBase ? (MapBase) value : null;
	}

	@Override
	public Selection getNamed(String name) {
		// A missing name gives a wrapper of null, not the empty selection.
		return new ValueWrapper(map.get(name), false);
	}

	/**
	 * A list value gives its items, any other value a list of itself.
	 */
	@Override
	public List<Object> findAll(String name) {
		List<Object> list = new ArrayList<Object>();
		ScriptData value = map.get(name);
		if (value instanceof ListData) {
			list.addAll(((ListData) value).getItems());
		} else if (value != null) {
			list.add(value);
		}
		return list;
	}

	@Override
	protected ScriptData createEmpty() {
		MapBase copy = new MapBase(map);
		copy.text = text;
		return copy;
	}

	@Override
	public String stringValue() {
		return text;
	}

	/**
	 * A record prints as its XML.
	 */
	@Override
	public String describeSelf() {
		return Exporter.toXml(this);
	}

	@Override
	public ScriptData getAt(int index) {
		// Index 0 is the record itself; any other index gives the null value.
		return index == 0 ? this : nullValue();
	}

	@Override
	public Set<String> keys() {
		return map.keySet();
	}

	@Override
	public int size() {
		// The text does not count, so a record that holds only text has size 0.
		return map.isEmpty() ? 0 : 1;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>(map.values());
	}

	/**
	 * Leaf values become attributes, records and list items child elements.
	 */
	@Override
	public Object value() {
		XmlNode node = new XmlNode(getName());
		node.setText(text);
		for (Map.Entry<String, ScriptData> e : map.entrySet()) {
			ScriptData v = e.getValue();
			if (v.isLeaf()) {
				// A leaf with no text is left out rather than written as an empty attribute.
				if (v.stringValue() != null) node.setAttribute(e.getKey(), v.stringValue());
			} else if (v instanceof ListData) {
				// Each item becomes its own child element named after the key. Example:
				// {Price:"5", Item:[a, b]} gives the attribute Price="5" and two Item children.
				for (ScriptData item : v) node.addChild(toBuilder(item, e.getKey()));
			} else {
				node.addChild(toBuilder(v, e.getKey()));
			}
		}
		return node;
	}
}
