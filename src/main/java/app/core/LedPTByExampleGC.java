/*
 * Builds contexts from an example-based profile. The definition holds an Example tree whose
 * "field" placeholders are filled from the caller's data, plus per-field flags and optional
 * Defaults. instantiate merges the defaults into the data, then resolves the example. It copies
 * the data's children onto the result and passes it back to the registry to build. Data keys no
 * placeholder used are copied onto the top-level example node.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import led.data.Selection;

public class LedPTByExampleGC extends Instantiator {
	private ScriptData definition;
	private List<String> nullableFields;
	private List<String> arrayFields;
	private ScriptData defaults;
	
	/**
	 * Field entries whose AllowNull or IsArray is true are collected by their Name. An empty
	 * Defaults element counts as having no defaults.
	 */
	public LedPTByExampleGC(ScriptData definition) {
		this.definition = definition;
		nullableFields = new ArrayList<String>();
		arrayFields = new ArrayList<String>();
		for (ScriptData field : this.definition.findList("Field")) {
			if (ValueResolver.parseBoolean(field.getString("AllowNull"), new Boolean(false))) {
				nullableFields.add(field.getString("Name"));
			}
			if (ValueResolver.parseBoolean(field.getString("IsArray"), new Boolean(false))) {
				arrayFields.add(field.getString("Name"));
			}
		}
		defaults = this.definition.getFirst("Defaults");
		if (defaults.isEmpty()) defaults = null;
	}
	
	private class Resolution {
		
		public Resolution(ScriptData node, boolean changed, boolean terminal) {
			this.node = node;
			this.changed = changed;
			this.terminal = terminal;
		}
		
		// resolved node, null when no value is available
		public ScriptData node;
		// whether the node differs from the example node
		public boolean changed;
		// whether the value was taken from the input data for a field
		public boolean terminal;
		
	}
	
	/**
	 * Walks the example recursively. Leaves are kept as they are. A node with a "field" child is a
	 * placeholder replaced by data. Other nodes are rebuilt only when a descendant changed.
	 * outFields gathers every field name used, so at the top level applyRest can copy the
	 * remaining data keys.
	 */
	private Resolution resolveNode(ScriptData t, ScriptData localData, boolean applyRest, Set<String> outFields) {
		if (t.isLeaf()) {
			return new Resolution(t, false, false);
		}
		else if (t instanceof ListNode) {
			ListValue list = new ListValue(t.getName());
			boolean changed = false;
			boolean hadNulls = false;
			for (ScriptData child : t) {
				Resolution res = this.resolveNode(child, localData, false, outFields);
				// A one-item list whose item is a filled placeholder collapses to the value
				// itself. For example, a list holding only field x becomes the data value of x.
				if (res.terminal && t.size() == 1)
					return new Resolution(res.node, true, false);
				changed = changed || res.changed;
				if (res.node != null)
					list.getItems().add(res.node);
				else hadNulls = true;
			}
			if (changed) {
				// A one-item list whose only placeholder resolved to null disappears, so an
				// optional field can remove its container.
				if (hadNulls && (t.size() == 1)) t = null;
				else t = list;
			}
			return new Resolution(t, changed, false);
		}
		else {
			ScriptData field = t.getFirst("field");
			if (field.isEmpty()) {
				MutableData mut = new MutableData(t.getName());
				boolean valid = true;
				boolean changed = false;
				for (String name : t.keys()) {
					Resolution res = this.resolveNode((ScriptData)t.getChildByName(name).getValue(), localData, false, outFields);
					// A filled placeholder directly under a map replaces the whole map with its
					// value.
					if (res.terminal)
						return new Resolution(res.node, true, false);
					changed = changed || res.changed;
					if (res.node != null) {
						mut.set(name, res.node);
					}
				}
				
				// The type key and the source-position keys are marked as used, so they are never
				// copied onto the result.
				if (applyRest) {
					outFields.add("t");
					outFields.add("XML_LINE");
					outFields.add("XML_COL");
					outFields.add("XML_FILE_ID");
					for (String name : localData.keys()) {
						if (!outFields.contains(name)) {
							mut.setList(name, localData.findList(name));
						}
					}
				}
				else valid = changed;

				// Below the top level, an unchanged map keeps the original example node rather
				// than the copy.
				if (valid) t = mut;
				return new Resolution(t, valid, false);
			}
			// else fill value from localData
			else {
				String fieldName = field.stringValue();
				outFields.add(fieldName);
				Selection s = localData.getChildByName(fieldName);
				if (s.isMissing()) {
					// A missing nullable field falls back to Defaults and otherwise resolves to
					// null. A missing required field throws, naming the field and the data's "t"
					// value.
					if (nullableFields.contains(fieldName)) {
						if (defaults == null)
							return new Resolution(null, true, false);
						else {
							s = defaults.getChildByName(fieldName);
							if (s.isMissing())
								return new Resolution(null, true, false);
							else {
								t = (ScriptData)s.getValue();
								return new Resolution(t, true, false);
							}
						}
					}
					else {
						throw new RuntimeException("null value for \"" + fieldName + "\" for PTBE \"" + localData.getString("t") + "\"");
					}
				} // missing
				else {
					if (s.isList()) {
						// Several values: an array field keeps them all, any other field the first.
						return new Resolution(arrayFields.contains(fieldName) ? ScriptData.wrap(s.getList()) : (ScriptData) s.getList().get(0), true, true);
					}
					else {
						// A single value for a non-array field is unwrapped to its first child
						// when it has one.
						t = (ScriptData) s.getValue();
						if (!arrayFields.contains(fieldName)) {
							if (t.size() > 0) return new Resolution(t.getAt(0), true, true);
						}
						return new Resolution(t, true, true);
					}
				}
			}
		}
	}
	
	private ScriptData resolveExample(ScriptData example, ScriptData localData) {
		return resolveNode(example, localData, true, new HashSet<String>()).node;
	}
	
	public String getName() {
		return definition.getString("FullName");
	}
	
	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext context) {
		// Defaults are concatenated to the data before resolving, so default keys also count as
		// data keys for placeholders and copying.
		if (defaults != null) data = data.concat(defaults);
		ScriptData exampleNode = this.resolveExample(definition.getFirst("Example"), data);
		List<ScriptData> children = data.children();
		if (children != null) {
			exampleNode = exampleNode.withChildren(children);
		}
		return GcRegistry.getInstance().buildFromNode(exampleNode, context);
	}
	
}
