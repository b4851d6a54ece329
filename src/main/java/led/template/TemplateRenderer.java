/*
 * Produces new XML by copying the template's source text and expanding control elements in it.
 * renderElement dispatches on tag name. renderChildren copies the raw text between child elements
 * using their tag offsets in the document's XML string. Foreach repeats text, IfEqual and
 * IfContains select it, and NoLB trims output. Variables are read from the current data node,
 * which Foreach replaces with each selected item. The result is parsed again with XmlParser.
 */
package led.template;

import java.util.ArrayList;

import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.IoUtils;
import led.data.NodeResolver;
import led.data.Selection;

/**
 * Renders an XML template against script data. Supported elements are
 * Foreach, IfEqual, IfContains, NoLB and %variable, which is replaced with
 * the variable value or its "default" attribute.
 */
public class TemplateRenderer {

	private XmlElement root;
	
	public TemplateRenderer(XmlElement root) {
		this.root = root;
	}
	
	/**
	 * A value starting with "%" that interpolation leaves unchanged becomes the string "null". So
	 * an unset variable compares equal to a literal "null".
	 */
	private String evaluateValue(String value, ScriptData localData) {
		String result = ValueResolver.interpolate(value, null, localData);
		if (value.equals(result) && value.startsWith("%")) {
			result = "null";
		}
		return result;
	}

	// <Foreach path="some.path">...</Foreach>
	private void renderForeach(XmlElement t, StringBuilder response, ScriptData localData) {
		String path = t.getAttribute("path");
		// A list selection iterates its items, and a node list iterates its node's children. A
		// single value runs the body once, and a missing path renders nothing.
		Selection s = NodeResolver.resolvePath(null, localData, path);
		if (!s.isMissing()) {
			ArrayList<ScriptData> children = null;
			if (s.isList()) children = IoUtils.cast(s.getValue());
			else if (s.isNodeList()) children = IoUtils.cast(s.getNode().getChildren());
			else {
				children = new ArrayList<ScriptData>();
				children.add((ScriptData) s.getValue());
			}
			for (ScriptData childData : children) {
				renderChildren(t, response, childData, true);
			}
		}
	}
	
	// <Elem>...</Elem> -> ...
	private void renderChildren(XmlElement t, StringBuilder response, ScriptData localData, boolean template){
		// With template true, only the text inside the element's tags is copied and the tags are
		// dropped; with false, the tags are copied too. Text between children is copied verbatim,
		// and each child is rendered in its place.
		String xml = t.getDocument().getXml();
		if (t.childCount() == 0) {
			if (template) {
				if (t.getStartTag().end < t.getEndTag().start) {
					response.append(xml.substring(t.getStartTag().end + 1, t.getEndTag().start - 1));
				}
			} 
			else {
				response.append(xml.substring(t.getStartTag().start - 1, t.getEndTag().end + 1));
			}
		} 
		else {
			int index = template ? t.getStartTag().end + 1 : t.getStartTag().start - 1;
			for (int i = 0; i < t.childCount(); ++i) {
				XmlElement child = t.getChild(i);
				response.append(xml.substring(index, child.getStartTag().start - 1));
				index = child.getEndTag().end + 1;
				renderElement(child, response, localData);
			}
			response.append(xml.substring(index, template ? t.getEndTag().start - 1 : t.getEndTag().end + 1));
		}
	}
	
	// <IfEqual A="%x" B="object"><Yes/><No/></IfEqual>
	private void renderIfEqual(XmlElement t, StringBuilder response, ScriptData localData){
		// Both attributes are interpolated first, so A="%x" with B="object" tests the variable's
		// value. Only the inner text of the Yes or No child is rendered.
		String a = evaluateValue(t.getAttribute("A"), localData);
		String b = evaluateValue(t.getAttribute("B"), localData);
		if (a.equals(b)){
			renderChildren(t.findChild("Yes"), response, localData, true);
		}
		else {
			renderChildren(t.findChild("No"), response, localData, true);
		}
	}
	
	// <IfContains A="%j" B="function("><Yes/><No/></IfContains>
	private void renderIfContains(XmlElement t, StringBuilder response, ScriptData localData) {
		String a = evaluateValue(t.getAttribute("A"), localData);
		String b = evaluateValue(t.getAttribute("B"), localData);
		// This is a substring test: A="function(a)" with B="function(" picks Yes.
		if (a.contains(b)) {
			renderChildren(t.findChild("Yes"), response, localData, true);
		}
		else {
			renderChildren(t.findChild("No"), response, localData, true);
		}
	}

	// Removes the text after the last line break, that line break and any '\r' before it
	private void trimLastLine(XmlElement t, StringBuilder response, ScriptData localData) {
		// Deletes back to the last line break. For "a\r\nxyz", this loop removes "xyz", the next
		// removes "\n", and the last removes "\r", leaving "a".
		while ((response.charAt(response.length() - 1) != '\n')
				&& (response.charAt(response.length() - 1) != '\r')) {
			response.deleteCharAt(response.length() - 1);
		}
		int count = 0;
		final int MAX = 1;
		// MAX counts '\n' only, so '\r' characters met before it are deleted without ending the
		// loop. Other text ends it: the deleted lone '\r' was the last line break.
		while (count < MAX) {
			if (response.charAt(response.length() - 1) == '\n')
				count++;
			if ((response.charAt(response.length() - 1) == '\n')
					|| (response.charAt(response.length() - 1) == '\r')) {
				response.deleteCharAt(response.length() - 1);
			}
			else break;
		}
		while (response.charAt(response.length() - 1) == '\r') {
			response.deleteCharAt(response.length() - 1);
		}
	}

	// <%name% default="..."/> -> value of name in the local data
	private void renderVariable(XmlElement t, StringBuilder response, ScriptData localData) {
		// The tag name without its first and last characters is the variable name, so <%title%/>
		// reads "title". When the variable is absent, the default attribute is written, or
		// nothing.
		String name = t.getTagName().substring(1, t.getTagName().length() - 1);
		String result = localData.getString(name);
		if (result != null) {
			response.append(result);
		}
		else {
			if (t.getAttribute("default") != null) {
				response.append(t.getAttribute("default"));
			}
		}
	}
	
	private void renderElement(XmlElement t, StringBuilder response, ScriptData localData) {
		if (t.getTagName().equals("Foreach")) {
			this.renderForeach(t, response, localData);
		}
		else if (t.getTagName().equals("IfEqual")) {
			this.renderIfEqual(t, response, localData);
		}
		else if (t.getTagName().equals("IfContains")) {
			this.renderIfContains(t, response, localData);
		}
		else if (t.getTagName().equals("NoLB")) {
			// NoLB trims output that has already been rendered; its own content is never written.
			this.trimLastLine(t, response, localData);
		}
		else if (t.getTagName().startsWith("%")) {
			this.renderVariable(t, response, localData);
		} 
		else {
			// Any other element is copied with its tags, and its children are rendered
			// recursively.
			this.renderChildren(t, response, localData, false);
		}		
	}
	
	/**
	 * Rendering starts at the root with the whole input as local data. An XmlException comes from
	 * parsing the produced text.
	 */
	public XmlParser render(ScriptData data) throws XmlException {
		StringBuilder sb = new StringBuilder();
		this.renderElement(this.root, sb, data);
		return new XmlParser(sb.toString());
	}
	
}
