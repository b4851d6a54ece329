/*
 * Wraps a single value or a list as a Selection. A null value reads as missing, and node status is
 * fixed at construction from the value's runtime type.
 */
package led.data;

import java.util.List;

public class ValueWrapper implements Selection {

	private Object value;
	private boolean isList;
	private boolean isNode;

	
	public ValueWrapper(Object value, boolean isList) {
		this.value = value;
		this.isList = isList;
		isNode = value instanceof Node;
	}

	
	static public ValueWrapper empty() {
		return new ValueWrapper(null,false);
	}
	
	
	@Override
	public boolean isList() {
		return isList;
	}

	@Override
	public boolean isNode() {
		return isNode;
	}

	@Override
	public boolean isMissing() {
		return value == null;
	}


	@Override
	public Object getValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Object> getList() {
		return (List<Object>)value;
	}

	@Override
	public Node getNode() {
		return (Node)value;
	}

	@Override
	public boolean isNodeList() {
		// True only for a Node whose own isList returns true; the isList flag passed to the
		// constructor plays no part.
		if (isNode)
			return ((Node)value).isList();
		return false;
	}
	
	
	
	

}
