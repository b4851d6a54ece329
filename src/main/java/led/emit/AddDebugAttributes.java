/*
 * Instantiator that merges any defaults into the script input and builds a FileIdentifierResolver.
 * The resolver is initialized before it is returned, and it tags the XmlString input with the
 * resolved FileIdentifier.
 */
package led.emit;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class AddDebugAttributes extends Instantiator 
{
	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent)
	{
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);

		if (defaults.size() != 0)
			input = input.withChildren(defaults);

		BaseController result = new FileIdentifierResolver(this, input, parent);
		result.initialize();

		return result;
	}
}
