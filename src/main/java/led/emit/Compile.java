/*
 * Instantiator for MacroExpander nodes that puts a fixed Defaults element with a Source child
 * ahead of the inherited defaults. The constructor parses these defaults once for each instance.
 */
package led.emit;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

public class Compile extends Instantiator 
{
	private ScriptData defaults;
	
	public Compile()
	{
		try
		{
			defaults = Parser.parse("<Defaults><Source t=\"crux.AsInput\"/></Defaults>");
		}
		catch (XmlException xx)
		{
			// On a parse error the failure is reported and the defaults field stays null.
			Reporter.getInstance().printException(xx);
		}
	}
	
	@Override
	public void addDefaults(List<ScriptData> defaults)
	{
		defaults.add(this.defaults);
		super.addDefaults(defaults);
	}
	
	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent)
	{
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);

		if (defaults.size() != 0)
			input = input.withChildren(defaults);

		BaseController result = new MacroExpander(this, input, parent);
		result.initialize();

		return result;
	}
}
