/*
 * Controller with no children and nothing exposed by name; it carries only a compare method.
 */
package led.list;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;
import led.data.Selection;
import led.data.ValueWrapper;

public class ComperatorNode extends BaseController {

	public ComperatorNode(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
		super(instantiator, parameters, parent);
	}

	/**
	 * Returns 0 for any two values, whatever a and b hold.
	 */
	public int compare(ScriptData a, ScriptData b){
		return 0;
	}

	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
	

}
