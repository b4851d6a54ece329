/*
 * Mutable map node backed by a HashMap. set overwrites a key, while add and setList merge values
 * under a key and turn repeated values into a ListValue.
 */
package app.core;

import java.util.HashMap;
import java.util.List;

import led.data.IoUtils;

public class MutableData extends MapBase implements DataWriter {
	public MutableData() {
		this((String) null);
	}

	public MutableData(String path) {
		super(new HashMap<String, ScriptData>());
		this.setName(path);
		// Children are set to null, so the entries live only in the map.
		this.setChildren(null);
	}

	/** {@inheritDoc} */
	@Override
	public void clear() {
		this.map.clear();
	}

	/** {@inheritDoc} */
	@Override
	public void remove(String key) {
		this.map.remove(key);
	}

	/** {@inheritDoc} */
	@Override
	public void setList(String key, List<ScriptData> value) {
		ScriptData node = this.map.get(key);
		if (node == null) {
			// A lone value is stored as itself, not in a list; e.g. add("a", x) stores x, then
			// add("a", y) replaces it with a ListValue [x, y].
			if (value.size() == 1) {
				this.map.put(key, value.get(0));
			} else {
				this.map.put(key, ScriptData.wrap(value));
			}
		} else {
			// An existing list grows in place, so a third add("a", z) appends z to [x, y].
			if (node instanceof ListValue) {
				((ListValue) node).getItems().addAll(value);
			} else {
				ListValue list = new ListValue();
				IoUtils.addAll(list.getItems(), node);
				IoUtils.addAll(list.getItems(), value);
				this.map.put(key, list);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void set(String key, ScriptData value) {
		this.map.put(key, value);
	}

	/** {@inheritDoc} */
	@Override
	public void add(String key, ScriptData value) {
		this.setList(key, IoUtils.singletonList(value));
	}

	/**
	 * Get the underlying map.
	 * @return Map
	 */
	public HashMap<String, ScriptData> getMap() {
		return IoUtils.cast(this.map);
	}
}
