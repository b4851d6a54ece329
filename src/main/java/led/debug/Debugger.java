/*
 * Turns the position attributes of a parsed node into a DebugInfo. fromNode is the factory, and it
 * yields null when the node records no line.
 */
package led.debug;

import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * A controller's debug information, read from the XML_LINE, XML_COL and XML_FILE_ID attributes
 * that XmlLineAnnotator adds.
 */
public class Debugger extends DebugInfo {

	public Debugger(int line, int column, String fileId) {
		super(line, column, fileId);
	}

	/**
	 * Null when the node carries no XML_LINE.
	 */
	public static Debugger fromNode(ScriptData node) {
		String line = node.getString("XML_LINE");
		if (line == null) return null;
		// XML_LINE must be an integer, or Integer.parseInt throws. XML_COL goes through
		// ValueResolver.parseInteger with 0 as its second argument, and the file id is used as is.
		return new Debugger(Integer.parseInt(line), ValueResolver.parseInteger(node.getString("XML_COL"), 0),
				node.getString("XML_FILE_ID"));
	}
}
