/*
 * Parses a whole string eagerly in the constructor into a tree of XmlElement objects, or throws
 * XmlException carrying the offset of the problem. parse walks the text with an explicit stack of
 * open elements instead of recursion. It hands start tags to readStartTag and passes non-element
 * markup to skipMisc and skipMarkup, while find, skipSpace and error serve as shared helpers. All
 * positions are character offsets into xml, which stays available through getXml.
 */
package led.template;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import led.data.StringUtils;

/**
 * A small lenient XML parser. Entities are not decoded, so non-XML entities such as &eql; pass
 * through untouched. The prolog, comments, DOCTYPE and processing instructions are skipped, and
 * CDATA sections are kept as raw text.
 */
public class XmlParser {

	private final String xml;
	private XmlElement root;

	public XmlParser(String xml) throws XmlException {
		this.xml = xml;
		parse();
	}

	/**
	 * Reads the whole stream as UTF-8. The stream is not closed.
	 */
	public XmlParser(InputStream stream) throws XmlException {
		this(readAll(stream));
	}

	private static String readAll(InputStream stream) throws XmlException {
		try {
			return StringUtils.readUtf8(stream);
		}
		catch (IOException e) {
			throw new XmlException("Failed to read XML: " + e.getMessage(), e);
		}
	}

	public XmlElement getRoot() {
		return root;
	}

	public String getXml() {
		return xml;
	}

	private void parse() throws XmlException {
		// Whitespace, a byte-order mark, the prolog, comments and DOCTYPE may come before the
		// root.
		int pos = skipMisc(0);
		if (pos >= xml.length() || xml.charAt(pos) != '<') throw error("No root element", pos);
		root = readStartTag(pos);
		pos = root.startTag.end + 1;
		ArrayList<XmlElement> stack = new ArrayList<XmlElement>();
		// A self-closing root leaves the stack empty, so the loop is skipped and only trailing
		// content is checked.
		if (root.endTag == null) stack.add(root);
		while (!stack.isEmpty()) {
			XmlElement current = stack.get(stack.size() - 1);
			int lt = xml.indexOf('<', pos);
			if (lt < 0) throw error("Unclosed element <" + current.tagName + ">", current.startTag.start);
			// Text between tags is added as found, whitespace included, and entities such as &amp;
			// stay as written.
			if (lt > pos) current.appendText(xml.substring(pos, lt));
			if (xml.startsWith("</", lt)) {
				int i = lt + 2;
				while (i < xml.length() && !isSpace(xml.charAt(i)) && xml.charAt(i) != '>') i++;
				// The end-tag name runs to the first space or '>', and spaces may follow it, so
				// "</a >" is accepted.
				String name = xml.substring(lt + 2, i);
				int gt = skipSpace(i);
				if (gt >= xml.length() || xml.charAt(gt) != '>') throw error("Malformed end tag", lt);
				if (!name.equals(current.tagName)) {
					// Example: "<a><b></a>" fails with End tag </a> does not match <b> at offset
					// 6.
					throw error("End tag </" + name + "> does not match <" + current.tagName + ">", lt);
				}
				// As with a start tag, start is the index after '<', which here is the '/'.
				current.endTag = new XmlElement.Tag(lt + 1, gt);
				current.finish();
				stack.remove(stack.size() - 1);
				pos = gt + 1;
			}
			else if (xml.startsWith("<![CDATA[", lt)) {
				int end = find("]]>", lt + 9);
				// The text runs from lt to the index after "]]>", so the CDATA markers stay in it.
				current.appendText(xml.substring(lt, end));
				pos = end;
			}
			else if (xml.startsWith("<!--", lt) || xml.startsWith("<?", lt) || xml.startsWith("<!", lt)) {
				pos = skipMarkup(lt);
			}
			else {
				XmlElement child = readStartTag(lt);
				current.children.add(child);
				// A self-closing child is already complete, so only open children are pushed.
				if (child.endTag == null) stack.add(child);
				pos = child.startTag.end + 1;
			}
		}
		// Only whitespace and misc markup may follow the root. The reported offset is where that
		// trailing part begins.
		if (skipMisc(pos) < xml.length()) throw error("Content after the root element", pos);
	}

	// Reads "<name a='1' b="2">" or "<name/>" at lt. A self-closing element gets its end tag set.
	private XmlElement readStartTag(int lt) throws XmlException {
		int i = lt + 1;
		while (i < xml.length() && !isSpace(xml.charAt(i)) && "/>=<".indexOf(xml.charAt(i)) < 0) i++;
		// Tag names stop at whitespace or any of / > = <, so "<>" or "< a>" has an empty name and
		// is rejected.
		if (i == lt + 1) throw error("Missing tag name", lt);
		XmlElement e = new XmlElement(this, xml.substring(lt + 1, i));
		while (true) {
			i = skipSpace(i);
			if (i >= xml.length()) throw error("Unclosed tag <" + e.tagName, lt);
			char c = xml.charAt(i);
			if (c == '>') {
				e.startTag = new XmlElement.Tag(lt + 1, i);
				return e;
			}
			if (c == '/') {
				if (i + 1 >= xml.length() || xml.charAt(i + 1) != '>') throw error("Malformed tag <" + e.tagName, lt);
				e.startTag = new XmlElement.Tag(lt + 1, i + 1);
				e.endTag = e.startTag;
				e.finish();
				return e;
			}
			int nameStart = i;
			while (i < xml.length() && !isSpace(xml.charAt(i)) && "/>=<\"'".indexOf(xml.charAt(i)) < 0) i++;
			if (i == nameStart) throw error("Malformed attribute in <" + e.tagName, i);
			String name = xml.substring(nameStart, i);
			i = skipSpace(i);
			if (i >= xml.length() || xml.charAt(i) != '=') throw error("Attribute " + name + " has no value", i);
			i = skipSpace(i + 1);
			if (i >= xml.length() || (xml.charAt(i) != '"' && xml.charAt(i) != '\'')) {
				throw error("Attribute " + name + " value is not quoted", i);
			}
			// The value ends at the next matching quote, so the other quote, '<' and '>' may
			// appear inside it, as in a='say "x" > 1'.
			int close = xml.indexOf(xml.charAt(i), i + 1);
			if (close < 0) throw error("Unclosed value of attribute " + name, i);
			// A repeated name overwrites the earlier value.
			e.attributes.put(name, xml.substring(i + 1, close));
			i = close + 1;
		}
	}

	// Skips whitespace, comments, processing instructions and DOCTYPE outside the root element.
	private int skipMisc(int pos) throws XmlException {
		while (true) {
			pos = skipSpace(pos);
			// A byte-order mark is skipped wherever it appears among the misc items, not only at
			// offset 0.
			if (pos < xml.length() && xml.charAt(pos) == '\uFEFF') pos++;
			else if (xml.startsWith("<?", pos) || xml.startsWith("<!", pos)) pos = skipMarkup(pos);
			else return pos;
		}
	}

	// Returns the index after a comment, processing instruction, CDATA or "<!...>" at pos.
	private int skipMarkup(int pos) throws XmlException {
		if (xml.startsWith("<!--", pos)) return find("-->", pos + 4);
		if (xml.startsWith("<?", pos)) return find("?>", pos + 2);
		if (xml.startsWith("<![CDATA[", pos)) return find("]]>", pos + 9);
		// <!DOCTYPE ...> may hold an internal subset in brackets.
		int depth = 0;
		// Example: in <!DOCTYPE d [<!ENTITY e 'v'>]>, the '>' inside the brackets is at depth 1
		// and is passed over, and the final '>' ends the declaration.
		for (int i = pos + 2; i < xml.length(); i++) {
			char c = xml.charAt(i);
			if (c == '[') depth++;
			else if (c == ']') depth--;
			else if (c == '>' && depth <= 0) return i + 1;
		}
		throw error("Unclosed declaration", pos);
	}

	// Returns the index after the next occurrence of end, searching from pos.
	private int find(String end, int pos) throws XmlException {
		int i = xml.indexOf(end, pos);
		if (i < 0) throw error("Missing " + end, pos);
		// Returning the index after the marker lets callers resume right past it.
		return i + end.length();
	}

	private int skipSpace(int i) {
		while (i < xml.length() && isSpace(xml.charAt(i))) i++;
		return i;
	}

	private static boolean isSpace(char c) {
		// Only these four characters count as whitespace. Other Unicode spaces become part of
		// names or text.
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}

	private XmlException error(String message, int pos) {
		return new XmlException(message + " at offset " + pos);
	}
}
