/*
 * Renders the Source value as text. With a non-empty MainTag it builds an XmlNode tree rooted at
 * MainTag, renames every top-level child to InnerTag if one is given, and renders the tree with or
 * without line breaks according to AddNewLines. With an empty MainTag, a leaf value becomes its
 * resolver string and any other value goes through Exporter.toXml. Source is a cached child
 * supplier; the three tag and flag properties are cached raw values that are resolved again on
 * each execute.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.Exporter;
import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;
import led.template.XmlNode;

public class ToXmlNode extends GenerateBase implements ValueSupplier {
	private ValueSupplier source;
	private Object mainTag;
	private Object innerTag;
	private Object addNewLines;

	public ToXmlNode(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}
	
	public ScriptData evaluateMainTag(ValueResolver parameterResolver) {
		if (mainTag == null) {
			mainTag = getProperty("MainTag");
		}
		return evaluate(mainTag, parameterResolver);
	}
	
	public ScriptData evaluateInnerTag(ValueResolver parameterResolver) {
		if (innerTag == null) {
			innerTag = getProperty("InnerTag");
		}
		return evaluate(innerTag, parameterResolver);
	}

	@Override
	public Selection getChildByName(String name) {
		return "Source".equals(name) ? new ValueWrapper(getSource(), false) : ValueWrapper.empty();
	}
	
	public ScriptData evaluateAddNewLines(ValueResolver parameterResolver) {
		if (addNewLines == null) {
			addNewLines = getProperty("AddNewLines");
		}
		return evaluate(addNewLines, parameterResolver);
	}

	@Override
	public ScriptData execute() {
		ScriptData input = getSourceValue();
		
		String mainTag = this.getMainTag();
		String innerTag = this.getInnerTag();
		boolean addNewLines = this.isAddNewLines();
		
		String result;
		if (!mainTag.isEmpty()) {
			
			// When the input holds exactly one item and no InnerTag is set, that item is unwrapped
			// and passed to toBuilder instead of the one-item input. For example, size 1 with an
			// empty InnerTag passes getAt(0), while size 3, or any size with an InnerTag, passes
			// the whole input.
			XmlNode xml = ScriptData.toBuilder(input.size() == 1 && innerTag.isEmpty() ? input.getAt(0) : input, mainTag);
			if (!innerTag.isEmpty()) {
				for (int i = 0; i < xml.childCount(); i++) {
					// Only the direct children of the root are renamed. Each one takes InnerTag in
					// place of the name toBuilder gave it.
					xml.getChild(i).setName(innerTag);
				}
			}
			// When AddNewLines is false, render is called with fixed arguments instead of
			// toString.
			result = addNewLines ? xml.toString() : xml.render("", false);
		}
		else {
			// The leaf test decides between a plain string and a full XML export when no MainTag
			// is set.
			if (input.isLeaf()) {
				result = getRuntime().getContext().getResolver().getString(input, null);
			}
			else {
				result = Exporter.toXml(input);
			}
		}
		
		return ScriptData.wrap(result);
	}
	
	public ValueSupplier getSource() {
		if (source == null) {
			source = getChild("Source");
		}
		return source;
	}
	
	public ScriptData getSourceValue() {
		ValueSupplier x = getSource();
		if (x == null) throw new RuntimeException("Failed to generate \"Source\" since it is null");
		return x.get();
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		if (getSource() != null) result.add(getSource());
		return result;
	}
	
	public String getMainTag() {
		return resolveString(evaluateMainTag(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "MainTag");
	}
	
	public String getInnerTag() {
		return resolveString(evaluateInnerTag(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "InnerTag");
	}
	
	public boolean isAddNewLines() {
		return resolveBoolean(evaluateAddNewLines(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AddNewLines");
	}
}
