/*
 * Process-wide registry that gives out string keys for handles and indexes each handle both by
 * that key and by its group and id. register draws keys from a counter and fills both maps;
 * unregister removes a handle from both.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class HandleTable {

	private static HandleTable instance = null;

	private static Object lock = new Object();

	private Map<String, Handle> byKey = new HashMap<String, Handle>();

	private Map<String, Map<Integer, Handle>> byGroup = new HashMap<String, Map<Integer, Handle>>();

	private Integer nextId = 0;

	public static HandleTable getInstance() {
		// Double-checked lazy creation, so only one instance is built even when first calls race.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new HandleTable();
				}
			}
		}
		return instance;
	}

	public String register(Handle handle) {
		// Keys are consecutive decimal strings starting at "0": the first handle gets "0" and the
		// next gets "1".
		String key = nextId.toString();
		nextId++;
		byKey.put(key, handle);
		Map<Integer, Handle> handles = byGroup.get(handle.group());
		if (handles == null) {
			handles = new HashMap<Integer, Handle>();
			byGroup.put(handle.group(), handles);
		}
		// A second handle with the same group and id replaces the first in byGroup, while each
		// keeps its own entry in byKey.
		handles.put(handle.id(), handle);
		return key;
	}

	public void unregister(String key) {
		Handle handle = byKey.get(key);
		if (handle != null) {
			// The group map exists here because register created it when this key was issued.
			byGroup.get(handle.group()).remove(handle.id());
			byKey.remove(key);
		}
	}

	public boolean registerKey(String group, int id) {
		// The generated key is dropped, and the result is true on every call.
		register(new Handle(group, id));
		return true;
	}
}
