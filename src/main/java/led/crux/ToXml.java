/*
 * Builds and initializes a ToXmlNode for each script element. First it attaches its own Defaults
 * element, which sets InnerTag, MainTag and AddNewLines (False) and supplies a Source child of
 * type crux.AsInput, followed by any base defaults. The Defaults element is parsed once per
 * instance, and a parse error is only reported.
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

public class ToXml extends Instantiator {
	private ScriptData defaults;
	
	public ToXml() {
		try { defaults = Parser.parse("<Defaults InnerTag=\"\" AddNewLines=\"False\" MainTag=\"\"><Source t=\"crux.AsInput\"/></Defaults>"); } catch (XmlException ex) { Reporter.getInstance().printException(ex); }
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
		BaseController result = new ToXmlNode(this, combined, parent);
		result.initialize();
		return result;
	}
}
