/*
 * An immutable source position: all three fields are public and final and set once by the
 * constructor.
 */
package led.debug;

/**
 * Where a node stands in its script: line, column and file id.
 */
public class DebugInfo {

	public final int line;

	public final int column;

	public final String fileId;

	public DebugInfo(int line, int column, String fileId) {
		this.line = line;
		this.column = column;
		this.fileId = fileId;
	}
}
