/*
 * Write operations on a named set of script values: set one, append one, replace with a list,
 * remove one, or clear all.
 */
package app.core;

import java.util.List;

public interface DataWriter {

	void clear();

	void remove(String name);

	void setList(String name, List<ScriptData> list);

	void set(String name, ScriptData data);

	void add(String name, ScriptData newValue);
}
