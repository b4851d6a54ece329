/*
 * Builds and initializes a NamedISourceRunner for each script element. Its own Defaults element
 * goes into the list first, then whatever the base Instantiator adds, and the list is attached to
 * the input as extra children. The Defaults element is parsed once per instance, in the
 * constructor, and a parse error is reported, not thrown.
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

public class NamedISource extends Instantiator {
	private ScriptData defaults;
	
	public NamedISource() {
		try { defaults = Parser.parse("<Defaults XPath=\"\"/>"); } catch (XmlException ex) { Reporter.getInstance().printException(ex); }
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
		// With no defaults the input is passed on unchanged.
		ScriptData combined = defaults.size() == 0 ? input : input.withChildren(defaults);
		BaseController result = new NamedISourceRunner(this, combined, parent);
		result.initialize();
		return result;
	}
}
