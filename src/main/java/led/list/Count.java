/*
 * Builds LengthOf controllers. The only default is a Source child of type crux.AsInput, parsed
 * once in the constructor. addDefaults places it before the superclass defaults, and instantiate
 * attaches the collected list to the input before initializing the controller.
 */
package led.list;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;
import led.template.XmlException;

public class Count extends Instantiator{

	private ScriptData defaults;

	public Count(){
		try {
			defaults = Parser.parse("<Defaults><Source t=\"crux.AsInput\"/></Defaults>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	@Override
	public void addDefaults(List<ScriptData> target){
		target.add(defaults);
		super.addDefaults(target);
	}

	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parentContext) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData combined = defaults.size()!=0?input.withChildren(defaults):input;
		
		BaseController controller = new LengthOf(this, combined, parentContext);
		controller.initialize();
		return controller;
	}
	
}
