/*
 * Read-only node of the tree that XmlParser builds. The parser creates each element, fills its
 * attributes and children directly, feeds text pieces through appendText and seals them with
 * finish when the element closes. After parsing, callers only read, and the list accessors return
 * copies, so the parsed tree cannot be changed through them.
 */
package led.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A read-only element parsed by XmlParser. Attribute values and text are kept raw, without
 * entity decoding, and tag positions are offsets into the parser's source text.
 */
public class XmlElement {

	/**
	 * start is the index just after the tag's '<' and end the index of its '>'.
	 */
	public static final class Tag {
		/**
		 * Example: for "<a x='1'>" at offset 0, start is 1 and end is 8; for "<b/>" at offset 10,
		 * start is 11 and end is 13.
		 */
		public final int start;
		public final int end;

		Tag(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	private final XmlParser document;
	final String tagName;
	/**
	 * Keeps insertion order. A repeated attribute name keeps its first position but takes the
	 * later value.
	 */
	final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	final ArrayList<XmlElement> children = new ArrayList<XmlElement>();
	Tag startTag;
	Tag endTag;
	/**
	 * Created only when text arrives. finish turns it into text, so text stays "" for an element
	 * that had none.
	 */
	private StringBuilder textBuilder;
	private String text = "";

	XmlElement(XmlParser document, String tagName) {
		this.document = document;
		this.tagName = tagName;
	}

	void appendText(String s) {
		if (textBuilder == null) textBuilder = new StringBuilder();
		textBuilder.append(s);
	}

	void finish() {
		if (textBuilder != null) text = textBuilder.toString();
		textBuilder = null;
	}

	public XmlParser getDocument() {
		return document;
	}

	public String getTagName() {
		return tagName;
	}

	public Tag getStartTag() {
		return startTag;
	}

	/**
	 * For a self-closing element this is the start tag itself.
	 */
	public Tag getEndTag() {
		return endTag;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * Attribute names in document order.
	 */
	public List<String> getAttributeNames() {
		return new ArrayList<String>(attributes.keySet());
	}

	public int childCount() {
		return children.size();
	}

	public XmlElement getChild(int index) {
		return children.get(index);
	}

	public List<XmlElement> getChildren() {
		return new ArrayList<XmlElement>(children);
	}

	public XmlElement findChild(String tagName) {
		for (XmlElement child : children) {
			// Returns the first match in document order, compared case-sensitively, or null when
			// no child has the name.
			if (child.tagName.equals(tagName)) return child;
		}
		return null;
	}

	/**
	 * The raw text between the tags and around the children, concatenated, or "" when there is
	 * none. Comments and processing instructions are left out; CDATA sections are kept with their
	 * markers.
	 */
	public String getTextOrDefault() {
		return text;
	}

	/**
	 * Same as getTextOrDefault, untrimmed, but null when the text is empty or only whitespace.
	 */
	public String getText() {
		return text.trim().isEmpty() ? null : text;
	}
}
