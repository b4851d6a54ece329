/*
 * Only ListData values count as collections; a record never does, whatever its size.
 */
package app.core;

public class ScriptDataUtil {

	public static boolean isCollection(ScriptData data) {
		return data instanceof ListData;
	}
}
