/*
 * Formats a DebugInfo as a location string and accepts null.
 */
package led.debug;

public class DebugInfoFormat {

	/**
	 * "file:line:col", or "unknown location" for null.
	 */
	public static String describe(DebugInfo info) {
		if (info == null) return "unknown location";
		// A null fileId prints as "null" through string concatenation.
		return info.fileId + ":" + info.line + ":" + info.column;
	}
}
