/*
 * Base of all script values. A value holds its own items and keyed entries, which subclasses
 * supply, plus an optional list of default children that lookups search when the value itself has
 * no match. Static helpers convert plain Java objects, XML elements and collections into
 * ScriptData, and convert ScriptData back into XmlNode builders. Copies are made with createEmpty
 * followed by child merging, so withChildren and concat return new instances and leave the
 * receiver's children unchanged.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import led.data.Node;
import led.data.Selection;
import led.data.ValueWrapper;
import led.template.XmlElement;
import led.template.XmlNode;
import led.template.XmlParser;

public abstract class ScriptData implements Serializable, Iterable<ScriptData>, Node {

	static HashMap<String, String> cache = new HashMap<String, String>();

	/**
	 * One shared NullData, returned by every nullValue() call.
	 */
	private static NullData nullInstance = new NullData();

	/**
	 * Default children, searched after this value's own lookups fail. Null means there are none;
	 * mergeChildren never stores an empty list here.
	 */
	private List<ScriptData> children = null;

	/**
	 * getName turns a null name into the empty string.
	 */
	private String name = "";

	public static XmlNode toBuilder(ScriptData data, String nameOverride) {
		Object value = data.value();
		XmlNode builder;
		// Conversion depends on value(): nothing gives an empty node, an XmlNode is used as is, a
		// List is taken as XmlNode children, an XmlElement is wrapped, and anything else becomes a
		// text node holding its toString.
		if (value instanceof NullData || value == null) {
			builder = new XmlNode();
		} else if (value instanceof XmlNode) {
			builder = (XmlNode) value;
		} else if (value instanceof List) {
			builder = new XmlNode();
			for (XmlNode c : (List<XmlNode>) value) {
				builder.addChild(c);
			}
		} else if (value instanceof XmlElement) {
			builder = new XmlNode((XmlElement) value);
		} else {
			builder = new XmlNode();
			builder.setText(value.toString());
		}
		// getName never returns null, so without an override the data's name, possibly empty, is
		// always set. For an XmlNode value this renames that same object.
		if (nameOverride != null) {
			builder.setName(nameOverride);
		} else if (data.getName() != null) {
			builder.setName(data.getName());
		}
		return builder;
	}

	public static ScriptData wrap(Object object) {
		return wrap(object, null);
	}

	public static ScriptData wrap(Object object, String name) {
		return wrapValue(object, name, false);
	}

	public static ScriptData wrapValue(Object object, String name, boolean recurse) {
		ScriptData data = null;
		// Values that are already ScriptData are returned unchanged, and the name argument is not
		// applied to them.
		if (object instanceof ScriptData) {
			data = (ScriptData) object;
		} else {
			if (object == null) {
				data = nullValue();
			} else if (object instanceof XmlElement) {
				data = Parser.fromElement((XmlElement) object);
			} else if (object instanceof String) {
				data = new InternedStringCopy((String) object);
			} else if (object instanceof Boolean) {
				data = new InternedStringCopy(((Boolean) object).toString());
			} else if (object instanceof Integer) {
				data = new InternedStringCopy(((Integer) object).toString());
			} else if (object instanceof Long) {
				data = new InternedStringCopy(((Long) object).toString());
			} else if (object instanceof Double) {
				// Doubles use eight decimals in English format: 1.5 becomes "1.50000000".
				data = new InternedStringCopy(
						String.format(Locale.ENGLISH, "%.8f", (Double) object));
			} else if (object instanceof byte[]) {
				data = new BinaryData((byte[]) object);
			} else if (object instanceof XmlParser) {
				data = Parser.fromElement(((XmlParser) object).getRoot());
			} else if (object instanceof List) {
				if (recurse) {
					// With recurse, every element is wrapped in turn; without it, the list is
					// passed through as it stands.
					List<Object> list = (List<Object>) object;
					List<ScriptData> items = new ArrayList<ScriptData>(list.size());
					for (Object o : list) {
						items.add(wrapValue(o, null, true));
					}
					data = new ListBase(items);
				} else {
					data = new ListBase(led.data.IoUtils.cast(object));
				}
			} else if (object instanceof Map) {
				if (recurse) {
					Map map = (Map) object;
					Map wrapped = new HashMap(map.size());
					for (Object obj : map.entrySet()) {
						// Map keys are cast to String, so a non-String key throws
						// ClassCastException. Each wrapped value is named after its key.
						String key = (String) ((Map.Entry) obj).getKey();
						wrapped.put(key, wrapValue(((Map.Entry) obj).getValue(), key, true));
					}
					data = new MapBase(led.data.IoUtils.cast(wrapped));
				} else {
					data = new MapBase(led.data.IoUtils.cast(object));
				}
			} else {
				// An unsupported type returns null at once and skips naming.
				return null;
			}

			if (name != null) {
				data.setName(name);
			}
		}
		return data;
	}

	public static ScriptData nullValue() {
		return nullInstance;
	}

	protected List<ScriptData> children() {
		return children;
	}

	@Override
	public Selection getChildAt(int index) {
		// Negative indexes count from the end: with size 4, -1 reads index 3.
		if (index < 0) {
			index = index + size();
		}
		return new ValueWrapper(getAt(index), false);
	}

	public ScriptData withChildrenNamed(List<ScriptData> children, String name) {
		ScriptData copy = createEmpty();
		copy.copyChildren(this, children);
		// A null name keeps this value's own name on the copy.
		if (name != null) {
			copy.setName(name);
		} else {
			copy.setName(this.name);
		}
		return copy;
	}

	public ScriptData concat(ScriptData appended) {
		ScriptData data = this;
		if (appended != null) {
			// A null or empty argument returns this same instance, not a copy. Otherwise the copy
			// has the argument as one extra default child, after the existing ones.
			if (appended.isEmpty() == false) {
				List<ScriptData> list = new ArrayList<ScriptData>();
				list.add(appended);
				data = withChildren(list);
			}
		}
		return data;
	}

	public abstract Selection getNamed(String name);

	protected void setChildren(List<ScriptData> children) {
		this.children = children;
	}

	protected void mergeChildren(List<ScriptData> a, List<ScriptData> b) {
		// When both lists are null or empty, children is left untouched. A fresh copy then keeps
		// no default list, and isEmpty can still be true.
		if (((a != null) && (a.size() != 0)) || ((b != null) && (b.size() != 0))) {
			children = new ArrayList<ScriptData>();
			if (a != null) {
				children.addAll(a);
			}
			if (b != null) {
				children.addAll(b);
			}
		}
	}

	protected void copyChildren(ScriptData parent, List<ScriptData> additional) {
		mergeChildren(parent.children, additional);
	}

	protected abstract ScriptData createEmpty();

	public abstract ScriptData getAt(int index);

	/**
	 * Returns a new instance of this kind that keeps this data's children and adds the given ones.
	 */
	public ScriptData withChildren(List<ScriptData> newChildren) {
		return withChildrenNamed(newChildren, null);
	}

	@Override
	public Selection getChildByName(String name) {
		// The value's own entries are checked first. If they miss, each default child is searched
		// in order, recursively, and the first hit wins; an empty selection is returned if every
		// child misses. Without children, getNamed's result is returned even when it is missing.
		Selection selected = getNamed(name);
		if (selected.isMissing() && (children != null)) {
			for (ScriptData n : children) {
				selected = n.getChildByName(name);
				if (selected.isMissing() == false) {
					return selected;
				}
			}
			return ValueWrapper.empty();
		}
		return selected;
	}

	public Object value() {
		// The base stringValue returns null, so subclasses that do not override it yield null
		// here.
		return stringValue();
	}

	/**
	 * Searches for a node matching given name in this node only.
	 *
	 * @return A list of (possibly) multiple object instances. If no object is matching, en empty list is
	 *         returned.
	 */
	public abstract List<Object> findAll(String name);

	/**
	 * Searches for a first children-scan list that contains at least one object. If the first one fails, a
	 * second will be searched, rather than simply returning an object.
	 *
	 * @return A list of (possibly) multiple object instances. If no object is matching, en empty list is
	 *         returned.
	 */
	public List<Object> findValues(String name) {
		List<Object> list = findAll(name);
		// Only when this value has no match are the default children searched, depth first, taking
		// the first non-empty result. If all of them miss, the last empty list found is returned.
		if ((list.size() <= 0) && (children != null)) {
			for (ScriptData c : children) {
				list = c.findValues(name);
				if (list.size() > 0) {
					return list;
				}
			}
		}
		return list;
	}

	public abstract Set<String> keys();

	public List<ScriptData> entries() {
		Set<String> names = keys();
		List<ScriptData> l = new ArrayList<ScriptData>();
		// Each key becomes a string value, in the iteration order of the set returned by keys().
		for (String n : names) {
			l.add(wrap(n));
		}
		return l;
	}

	public ScriptData getFirst(String name) {
		ArrayList<ScriptData> list = findList(name);
		// No match gives the shared null value rather than null.
		if (list.size() == 0) {
			return nullValue();
		} else {
			return list.get(0);
		}
	}

	public abstract int size();

	public ArrayList<ScriptData> findList(String name) {
		return led.data.IoUtils.cast(findValues(name));
	}

	public String getString(String name) {
		// The result may be null, because the base stringValue is null.
		return getFirst(name).stringValue();
	}

	public String stringValue() {
		return null;
	}

	protected void setName(String name) {
		this.name = name;
	}

	public String describe() {
		// Default children are printed after this value's own description, each under a label such
		// as "Default 0:".
		if (children == null) {
			return describeSelf();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(getClass().getSimpleName() + ": " + describeSelf());
			for (int i = 0; i < children.size(); i++) {
				sb.append("\nDefault " + i + ":\n");
				sb.append(children.get(i).describe());
			}
			return sb.toString();
		}

	}

	@Override
	public Iterator<ScriptData> iterator() {
		// The iterator reads items by index through getAt, and size() is checked again on every
		// hasNext call.
		return new Iterator() {

			int index = 0;

			ScriptData nextChild() {
				return getAt(index++);
			}

			@Override
			public boolean hasNext() {
				return index < size();
			}

			@Override
			public Object next() {
				return nextChild();
			}

			@Override
			public void remove() {
				throw new RuntimeException("remove not supported on LedData");
			}
		};
	}

	public abstract boolean isLeaf();

	public String describeSelf() {
		return stringValue();
	}

	public boolean isEmpty() {
		// Both conditions are needed: a value with no items but one default child is not empty.
		return (size() == 0) && (children == null);
	}

	@Override
	public Node getParent() {
		return null;
	}

	@Override
	public boolean isList() {
		return false;
	}

	public ScriptData first() {
		// With no items, the shared null value is returned.
		return (size() >= 1) ? getAt(0) : nullValue();
	}

	public List<ScriptData> toList() {
		List<ScriptData> list = new ArrayList<ScriptData>(size());
		for (ScriptData child : this) {
			list.add(child);
		}
		return list;
	}

	public String getName() {
		return (name == null) ? "" : name;
	}

	@Override
	public String toString() {
		return describe();
	}
}
