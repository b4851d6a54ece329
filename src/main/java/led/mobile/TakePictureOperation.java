package led.mobile;

import java.util.ArrayList;
import java.util.List;

import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;

/**
 * Wrapper node for TakePictureAction
 *
 */
public class TakePictureOperation extends Instantiator {
	@Override
	public ExecutionContext instantiate(ScriptData inFlow,
			ExecutionContext parentContext) {
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		addDefaults(defaultList);
		if (defaultList.size()!=0) {
			inFlow = inFlow.withChildren(defaultList);
		} // end adding defaults
		// Creates a TakePictureAction using only the defaults of the base class. It is
		// initialized before it is returned.
		TakePictureAction ctl = new TakePictureAction(this, inFlow, parentContext);
		ctl.initialize();
		return ctl;
	}
}
