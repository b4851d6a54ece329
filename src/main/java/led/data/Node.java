/*
 * Tree element that NodeResolver walks by child name, index, or parent.
 */
package led.data;

import java.util.List;

public interface Node {
	Selection getChildByName(String name);
	Selection getChildAt(int index);
	List<Object> getChildren();
	Node getParent();
	boolean isList();
}
