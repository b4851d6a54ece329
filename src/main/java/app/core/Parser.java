/*
 * Reads XML or JSON text into script data. fromElement turns a text-only element into a string
 * leaf and every other element into a MapBase record, gathering repeated child tags into a
 * ListNode. For JSON, toJava turns the text into plain maps, lists and strings, which
 * ScriptData.wrapValue then wraps.
 */
package app.core;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import led.template.XmlElement;
import led.template.XmlException;
import led.template.XmlParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns XML and JSON text into script data.
 */
public class Parser {

	public static ScriptData parse(String xml) throws XmlException {
		// Malformed XML throws XmlException to the caller, unlike the stream version, which
		// reports it.
		return fromElement(new XmlParser(xml).getRoot());
	}

	/**
	 * Unreadable or malformed input is reported and gives null.
	 */
	public static ScriptData parse(InputStream stream) {
		try {
			return fromElement(new XmlParser(stream).getRoot());
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
			return null;
		}
	}

	public static ScriptData parseXml(String xml) throws XmlException {
		return parse(xml);
	}

	/**
	 * An element with only text becomes a string named after its tag. Otherwise it becomes a
	 * record of its attributes and child elements, where repeated child names hold a ListNode.
	 * The record keeps the element's text, if any, as its string value.
	 */
	public static ScriptData fromElement(XmlElement element) {
		String text = element.getText();
		// An element with no text, no attributes and no children falls through and becomes an
		// empty record of size 0.
		if (element.childCount() == 0 && element.getAttributeNames().isEmpty() && text != null) {
			return ScriptData.wrap(text, element.getTagName());
		}
		Map<String, ScriptData> map = new LinkedHashMap<String, ScriptData>();
		for (String name : element.getAttributeNames()) {
			// Attributes are stored first, in the order the element returns their names, each as a
			// string leaf named after itself.
			map.put(name, ScriptData.wrap(element.getAttribute(name), name));
		}
		for (XmlElement child : element.getChildren()) {
			String name = child.getTagName();
			ScriptData value = fromElement(child);
			// Example: with three <Item> children, the first is stored alone, the second turns the
			// entry into a ListNode of both, and the third is appended. A child that shares its
			// name with an attribute joins the attribute's leaf in a ListNode in the same way.
			ScriptData old = map.get(name);
			if (old instanceof ListNode) {
				((ListNode) old).getItems().add(value);
			} else if (old != null) {
				ListNode list = new ListNode(name);
				list.getItems().add(old);
				list.getItems().add(value);
				// Replacing an existing key keeps that key's first position in the LinkedHashMap.
				map.put(name, list);
			} else {
				map.put(name, value);
			}
		}
		MapBase data = new MapBase(map);
		data.setName(element.getTagName());
		// The text is kept even beside attributes or children, and stringValue returns it.
		data.text = text;
		return data;
	}

	/**
	 * Objects become records, arrays lists and scalars strings. Malformed text throws
	 * IllegalArgumentException.
	 */
	public static ScriptData parseJson(String json) {
		try {
			return ScriptData.wrapValue(toJava(new JSONTokener(json).nextValue()), null, true);
		} catch (JSONException e) {
			// A JSONException becomes an IllegalArgumentException whose message is "Invalid JSON:
			// " followed by the parser's message.
			throw new IllegalArgumentException("Invalid JSON: " + e.getMessage(), e);
		}
	}

	private static Object toJava(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> it = object.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		} else if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		} else if (json == JSONObject.NULL) {
			// JSON null becomes Java null.
			return null;
		}
		// Numbers and booleans are kept only as text: 3.5 becomes "3.5" and true becomes "true".
		return json.toString();
	}
}
