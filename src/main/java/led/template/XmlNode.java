/*
 * Editable XML tree for building or reworking documents. A node can be made from scratch or
 * deep-copied from a parsed XmlElement, changed through setters and child operations, and written
 * out with render. toElement renders compactly and parses the result with XmlParser. Quoting in
 * render is chosen so values survive that parser, which decodes no entities.
 */
package led.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mutable element for building XML. Text and attribute values are written raw; an attribute
 * value holding '"' is quoted with '\''. Text is written before the children.
 */
public class XmlNode {

	private String name;
	private String text;
	private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	private final ArrayList<XmlNode> children = new ArrayList<XmlNode>();

	public XmlNode() {
		this("");
	}

	public XmlNode(String name) {
		this.name = name;
	}

	/**
	 * Deep copy of a parsed element; whitespace-only text is dropped.
	 */
	public XmlNode(XmlElement element) {
		this(element.getTagName());
		for (String key : element.getAttributeNames()) attributes.put(key, element.getAttribute(key));
		for (int i = 0; i < element.childCount(); i++) children.add(new XmlNode(element.getChild(i)));
		// Text comes from getText, so whitespace-only text becomes null, and such an element
		// renders self-closing when it also has no children.
		text = element.getText();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * A new attribute goes last; an existing one keeps its position.
	 */
	public java.util.Set<String> getAttributeNames() {
		// Returns a live view of the map, so removing a name from it removes that attribute.
		return attributes.keySet();
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public int childCount() {
		return children.size();
	}

	public XmlNode getChild(int index) {
		return children.get(index);
	}

	public void addChild(XmlNode child) {
		children.add(child);
	}

	/**
	 * Replaces the first child that is oldChild itself (by identity); does nothing if absent.
	 */
	public void replaceChild(XmlNode oldChild, XmlNode newChild) {
		for (int i = 0; i < children.size(); i++) {
			// Compared with ==, so a distinct node that merely looks the same is not replaced.
			if (children.get(i) == oldChild) {
				children.set(i, newChild);
				return;
			}
		}
	}

	public XmlNode copy() {
		XmlNode result = new XmlNode(name);
		result.text = text;
		result.attributes.putAll(attributes);
		// Children are copied recursively, so edits to the copy never reach the original's
		// subtree. Strings are shared because they cannot change.
		for (XmlNode child : children) result.children.add(child.copy());
		return result;
	}

	/**
	 * With newLines every element starts on its own line, indented by one more tab than its
	 * parent; without them the output has no added whitespace and indent is ignored for children.
	 */
	public String render(String indent, boolean newLines) {
		StringBuilder sb = new StringBuilder();
		render(sb, indent, newLines);
		return sb.toString();
	}

	private void render(StringBuilder sb, String indent, boolean newLines) {
		sb.append(indent).append('<').append(name);
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			// A null value renders as an empty attribute, x="".
			String value = a.getValue() == null ? "" : a.getValue();
			// XmlParser decodes no entities, so a value with '"' is quoted with '\'' to read back
			// unchanged; only a value holding both quotes gets &quot;.
			char quote = value.indexOf('"') >= 0 && value.indexOf('\'') < 0 ? '\'' : '"';
			if (quote == '"') value = value.replace("\"", "&quot;");
			sb.append(' ').append(a.getKey()).append('=').append(quote).append(value).append(quote);
		}
		// An element with neither children nor text is written as <name/>.
		if (children.isEmpty() && (text == null || text.isEmpty())) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		if (text != null) sb.append(text);
		if (!children.isEmpty()) {
			// Example with newLines and indent "": node a with child b renders as "<a>", newline,
			// tab, "<b/>", newline, "</a>".
			String inner = newLines ? indent + "\t" : "";
			for (XmlNode child : children) {
				if (newLines) sb.append('\n');
				child.render(sb, inner, newLines);
			}
			if (newLines) sb.append('\n').append(indent);
		}
		sb.append("</").append(name).append('>');
	}

	/**
	 * The compact rendering parsed again.
	 */
	public XmlElement toElement() throws XmlException {
		// A node with an empty name renders without a tag name, so the parser throws Missing tag
		// name.
		return new XmlParser(render("", false)).getRoot();
	}

	@Override
	public String toString() {
		return render("", true);
	}
}
