package led.emit;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

public class GCGenerator extends Instantiator 
{
	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent)
	{
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);

		// Defaults are attached as children only when some exist, then a CodeGenerator is started
		// over the input.
		if (defaults.size() != 0)
			input = input.withChildren(defaults);

		BaseController result = new CodeGenerator(this, input, parent);
		result.initialize();

		return result;
	}
}
