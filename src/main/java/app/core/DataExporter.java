/*
 * Writes script data to a file as XML through the node builder, or as JSON through Exporter.
 */
package app.core;

import java.io.IOException;
import led.data.IoUtils;

/**
 * Writes script data to a file, creating its folders.
 */
public class DataExporter {

	/**
	 * With newLines the XML is indented one element a line, else it is written on one line.
	 */
	public static void writeXml(String path, ScriptData data, boolean newLines) throws IOException {
		IoUtils.writeString(path, ScriptData.toBuilder(data, null).render("", newLines));
	}

	public static void writeJson(String path, ScriptData data) throws IOException {
		// Passing the null value as the data types and exportString as true writes every leaf as a
		// JSON string.
		IoUtils.writeString(path, Exporter.toJson(data, ScriptData.nullValue(), true));
	}
}
