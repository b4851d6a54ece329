/*
 * Renders script data as text: XML through the node builder of ScriptData, and JSON by mapping
 * records, lists and leaves onto org.json values recursively.
 */
package app.core;

import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes script data as XML or JSON text.
 */
public class Exporter {

	public static String toXml(ScriptData data) {
		return ScriptData.toBuilder(data, null).toString();
	}

	/**
	 * Records become objects and lists arrays. Leaf values are strings with exportString; without
	 * it, a value that DataTypes names "number" or "boolean" is written as one.
	 */
	public static String toJson(ScriptData source, ScriptData dataTypes, boolean exportString) {
		try {
			Object json = toJsonValue(source, null, dataTypes, exportString);
			// A top-level leaf comes back as a bare String and needs quoting here, whereas objects
			// and arrays render themselves.
			return json instanceof String ? JSONObject.quote((String) json) : json.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object toJsonValue(ScriptData data, String key, ScriptData dataTypes,
			boolean exportString) throws JSONException {
		// Lists are tested before records. List items keep the list's key, so a DataTypes entry
		// for "Price" applies to every Price item.
		if (data instanceof ListData) {
			JSONArray array = new JSONArray();
			for (ScriptData item : data) {
				array.put(toJsonValue(item, key, dataTypes, exportString));
			}
			return array;
		} else if (data instanceof MapBase) {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, ScriptData> e : ((MapBase) data).map.entrySet()) {
				object.put(e.getKey(), toJsonValue(e.getValue(), e.getKey(), dataTypes, exportString));
			}
			return object;
		}
		String text = data.stringValue();
		// A leaf with no text becomes JSON null.
		if (text == null) return JSONObject.NULL;
		// The top-level value has no key and is always a string. Example: key "Age" with DataTypes
		// Age="number" and text "42" gives the number 42.0. Text that is not a number makes
		// Double.valueOf throw NumberFormatException, which the JSONException catch does not
		// catch.
		String type = (key == null || exportString) ? null : dataTypes.getString(key);
		if ("number".equalsIgnoreCase(type)) return Double.valueOf(text);
		// Boolean text that does not parse falls back to false.
		if ("boolean".equalsIgnoreCase(type)) return ValueResolver.parseBoolean(text, Boolean.FALSE);
		return text;
	}
}
