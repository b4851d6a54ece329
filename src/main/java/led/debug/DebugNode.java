package led.debug;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.ActBase;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Action node exposing nothing: getChildByName always returns an empty wrapper, getChildren a fresh empty
 * list, and execute null.
 */
public class DebugNode extends ActBase implements Action 
{
	public DebugNode(Instantiator owner, ScriptData data, ExecutionContext parent)
	{
		super(owner, data, parent);
	}

	@Override
	public Selection getChildByName(String key) {
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	protected ScriptData execute() {
		return null;
	}
}
