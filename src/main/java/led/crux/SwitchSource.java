/*
 * Builds and initializes a SwitchSourceRunner for each script element. First it attaches its own
 * Defaults element, which supplies Source and Result children, both of type crux.AsInput, followed
 * by any defaults the base Instantiator adds. The Defaults element is parsed once per instance, in
 * the constructor, and a parse error is only reported.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import led.template.XmlException;

public class SwitchSource extends Instantiator {
	private ScriptData defaults;
	
	public SwitchSource() {
		try { defaults = Parser.parse("<Defaults><Source t=\"crux.AsInput\"/><Result t=\"crux.AsInput\"/></Defaults>"); } catch (XmlException ex) { Reporter.getInstance().printException(ex); }
	}

@Override
	public void addDefaults(List<ScriptData> list) 	{
		list.add(defaults);
		super.addDefaults(list);
	}

	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<>();
		addDefaults(defaults);
		ScriptData combined = defaults.size() == 0 ? input : input.withChildren(defaults);
		BaseController result = new SwitchSourceRunner(this, combined, parent);
		result.initialize();
		return result;
	}
}
