/*
 * Instantiator that merges any defaults into the script input and builds an initialized DebugNode.
 * That node gives an empty wrapper for every name lookup, an empty child list, and a null
 * execution result.
 */
package led.debug;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class XmppDebuggerOperation extends Instantiator
{
	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent)
	{
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);

		if (defaults.size() != 0)
			input = input.withChildren(defaults);

		BaseController result = new DebugNode(this, input, parent);
		result.initialize();

		return result;
	}
}
