/*
 * Outcome of a NodeResolver lookup, queried by kind before reading its value, list or node.
 */
package led.data;

import java.util.List;

public interface Selection {
	boolean isList();
	boolean isNode();
	boolean isMissing();
	Object getValue();
	List<Object> getList();
	Node getNode();
	boolean isNodeList();
}
