/*
 * Extends Comperator but builds NumericComparator controllers instead of ComperatorNode. Its
 * defaults set AsIntegers to False. addDefaults adds them and then calls Comperator's addDefaults,
 * and instantiate attaches the collected list to the input before initializing the controller.
 */
package led.list;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;
import led.template.XmlException;

public class StringComperator extends Comperator{

	private ScriptData defaults;

	public StringComperator(){
		try {
			defaults = Parser.parse("<Defaults AsIntegers=\"False\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}

	@Override
	public void addDefaults(List<ScriptData> target){
		target.add(defaults);
		super.addDefaults(target);
	}

	@Override public ExecutionContext instantiate(ScriptData input, ExecutionContext parentContext) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData combined = defaults.size()!=0?input.withChildren(defaults):input;
		
		BaseController controller = new NumericComparator(this, combined, parentContext);
		controller.initialize();
		return controller;
	}

}
