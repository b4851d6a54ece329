/*
 * Expands macros in a Source document. Each entry of the Macros content is parsed and collected,
 * the collector is applied to the parsed source, and scoped children are then moved into ScopeItem
 * elements. The result takes the source's root name and is reparsed into script data. Source and
 * Macros are child suppliers that are cached on first lookup. If either is missing, execute
 * catches the resulting exception, reports it and returns a null value.
 */
package led.emit;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.MacroCollector;
import app.core.Parser;
import app.core.ScriptConverter;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;
import led.template.XmlElement;
import led.template.XmlException;
import led.template.XmlNode;

public class MacroExpander extends GenerateBase implements ValueSupplier 
{
	private ValueSupplier source;
	private ValueSupplier macros;
	
	public MacroExpander(Instantiator owner, ScriptData data, ExecutionContext parent)
	{
		super(owner, data, parent);
	}

	private XmlElement parseDocument(ScriptData data)
		throws XmlException
	{
		return ScriptConverter.convert(data, true).toElement();
	}
	
	/**
	 * Moves the first child carrying a "ScopeName" into a new "ScopeItem"
	 * and replaces it with a reference by name. Returns true if one was moved.
	 */
	private boolean expandScopes(XmlNode node)
	{
		for (int i = 0; i < node.childCount(); i++)
		{
			XmlNode child = node.getChild(i);
			String name = child.getName();
			
			// ScopeItem children are never moved again, which keeps the copies from being expanded
			// repeatedly, but their descendants are still visited.
			if (!name.equals("ScopeItem"))
			{
				String scopeName = child.getAttribute("ScopeName");
				if (scopeName != null)
				{
					XmlNode newChild = child.copy();
					newChild.setName("ScopeItem");
					node.addChild(newChild);

					XmlNode replacement = new XmlNode(child.getName());
					replacement.setAttribute("n", scopeName);					
					
					node.replaceChild(child, replacement);
					// Returning here lets the caller restart the scan over the changed child list.
					// Example: R with child A (ScopeName x, holding B) becomes R with A n="x"
					// followed by a ScopeItem copy of A that holds B.
					return true;
				}
			}
			
			while (expandScopes(child));
		}
		
		return false;
	}
	
	private void expandAllScopes(XmlNode node)
	{
		while (expandScopes(node));
	}
	
	@Override
	public Selection getChildByName(String key)
	{
		return "Source".equals(key) ? new ValueWrapper(getSource(), false) :
			"Macros".equals(key) ? new ValueWrapper(getMacros(), false) :
			ValueWrapper.empty();
		
	}
	
	@Override
	public ScriptData execute()
	{
		ScriptData output = null;
		
		try
		{
			MacroCollector macro = new MacroCollector();
			for (Object child: getMacrosContent())
				macro.add(parseDocument(ScriptData.wrap(child)));
			
			ScriptData sourceXml = getSourceContent();			
			
			// Macros are applied before scope expansion, so scoped elements that the macros
			// produce are moved as well.
			XmlNode root = macro.apply(parseDocument(sourceXml));
			
			expandAllScopes(root);
			
			root.setName(sourceXml.getName());
			output = Parser.parse(root.toString());
		}
		catch (Exception xx)
		{
			String message = xx.getMessage();
			getRuntime().getContext().reportError("Failed to expand macros: " + message);
			output = ScriptData.nullValue();
		}
		
		return output;
	}

	public ValueSupplier getSource()
	{
		if (source == null)
			source = getChild("Source");
		return source;
	}

	public ScriptData getSourceContent()
	{
		ValueSupplier supplier = getSource();
		if (supplier == null)
			throw new RuntimeException("Failed to generate \"Source\" since it is null");
		return supplier.get();
	}
	
	@Override
	public List<Object> getChildren()
	{
		// Only non-null suppliers are listed, so an absent Source or Macros child leaves the list
		// shorter.
		ArrayList<Object> result = new ArrayList<Object>();
		if (getSource() != null)
			result.add(getSource());
		if (getMacros() != null)
			result.add(getMacros());
		return result;
	}
	
	public ValueSupplier getMacros()
	{
		if (macros == null)
			macros = getChild("Macros");
		return macros;
	}

	public ScriptData getMacrosContent()
	{
		ValueSupplier supplier = getMacros();
		if (supplier == null)
			throw new RuntimeException("Failed to generate \"Macros\" since it is null");
		return supplier.get();
	}
}
