/*
 * Immutable pair of a group name and a numeric id, indexed by HandleTable.
 */
package app.core;

class Handle {
	private int id;

	private String group;

	public Handle(String group, int id) {
		this.id = id;
		this.group = group;
	}

	public String group() {
		return group;
	}

	public int id() {
		return id;
	}
}
