package led.is;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;

/**
 * Instantiator for AllCondition. It adds no defaults of its own, so it uses only what the
 * superclass supplies.
 */
public class All extends Instantiator {

		@Override
		public ExecutionContext instantiate(ScriptData co, ExecutionContext parentContext) {
			List<ScriptData> defaults = new ArrayList<ScriptData>();
			addDefaults(defaults);
			// With nothing collected, the script data is used unchanged. Otherwise the collected
			// defaults are attached through withChildren.
			ScriptData ww = defaults.size()!=0?co.withChildren(defaults):co;
			
			BaseController g = new AllCondition(this, ww, parentContext);
			g.initialize();
			return g;
		}
		
}
