/*
 * Turns script data into an XmlNode through ScriptData.toBuilder, and into text by rendering that
 * node.
 */
package app.core;

import led.template.XmlNode;

/**
 * Turns script data back into XML.
 */
public class ScriptConverter {

	/**
	 * With copy, the result is a new node even where the data holds one already.
	 */
	public static XmlNode convert(ScriptData data, boolean copy) {
		XmlNode node = ScriptData.toBuilder(data, null);
		return copy ? node.copy() : node;
	}

	public static String toText(ScriptData data) {
		return convert(data, false).toString();
	}
}
