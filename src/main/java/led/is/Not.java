/*
 * Builds NotCondition controllers. The constructor parses a defaults node holding a Condition
 * child of type crux.AsInput. addDefaults puts that node ahead of the superclass defaults, and
 * instantiate attaches the collected list to the input before initializing the controller.
 */
package led.is;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;
import led.template.XmlException;

public class Not extends Instantiator {

		private ScriptData defaults;

		public Not(){
			try {
				defaults = Parser.parse("<Defaults><Condition t=\"crux.AsInput\"/></Defaults>");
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
			
			BaseController controller = new NotCondition(this, combined, parentContext);
			controller.initialize();
			return controller;
		}
		
}
