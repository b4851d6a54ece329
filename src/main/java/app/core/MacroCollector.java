/*
 * Keeps macros by name and rewrites an element tree, replacing each element whose "t" names a
 * macro with that macro's body, which is then expanded in turn. Every macro must be added before
 * apply is called, because expansion sees only the macros already collected.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import led.template.XmlElement;
import led.template.XmlNode;

/**
 * Collects macros, each an element with a Name whose first child is its body, and expands them:
 * an element whose "t" names a macro becomes a copy of the body under the element's own name,
 * with the element's other attributes set on it.
 */
public class MacroCollector {

	private Map<String, XmlElement> macros = new HashMap<String, XmlElement>();

	/**
	 * A document without a Name holds its macros as children.
	 */
	public void add(XmlElement document) {
		if (document.getAttribute("Name") != null) {
			// A later macro with the same Name replaces the earlier one.
			macros.put(document.getAttribute("Name"), document);
		} else {
			for (XmlElement macro : document.getChildren()) {
				add(macro);
			}
		}
	}

	public XmlNode apply(XmlElement source) {
		return expand(new XmlNode(source));
	}

	private XmlNode expand(XmlNode node) {
		String t = node.getAttribute("t");
		XmlElement macro = t == null ? null : macros.get(t);
		// A macro with no children leaves the element as it is.
		if (macro != null && macro.childCount() > 0) {
			XmlNode body = new XmlNode(macro.getChild(0));
			body.setName(node.getName());
			for (String name : new java.util.ArrayList<String>(node.getAttributeNames())) {
				// Skipping "t" keeps the body's own type. Example: <A t="M" X="1"/>, with macro M
				// whose body is <B t="T" X="0"/>, becomes <A t="T" X="1"/>.
				if (!"t".equals(name)) body.setAttribute(name, node.getAttribute(name));
			}
			node = body;
		}
		// This runs after the swap, so the children of the macro body are expanded as well.
		for (int i = 0; i < node.childCount(); i++) {
			XmlNode child = node.getChild(i);
			node.replaceChild(child, expand(child));
		}
		return node;
	}
}
