/*
 * Builds the list of titled actions once. buildChildren creates the children named TitledAction,
 * with led.gui.TitledAction as the type argument, and the result is wrapped in a PlainList and
 * kept. getChildren copies it into a new list on every call.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.PlainList;
import app.core.ScriptData;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * The TitledAction children (gui.TitledAction where they name no type) that gui.ShowActionList
 * offers.
 */
public class TitledActionListImpl extends BaseController {
	private PlainList<TitledActionImpl> actions;

	public TitledActionListImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public PlainList<TitledActionImpl> getActions() {
		if (actions == null) {
			ArrayList<TitledActionImpl> tmp = IoUtils.cast(buildChildren("led.gui.TitledAction", "TitledAction"));
			actions = new PlainList<TitledActionImpl>(tmp);
		}
		return actions;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("TitledAction".equals(name))
			return new ValueWrapper(getChildren(), true);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		List<Object> res = new ArrayList<Object>();
		for (TitledActionImpl action : getActions())
			res.add(action);
		return res;
	}
}
