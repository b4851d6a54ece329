/*
 * Holds a dialog button or list entry. getTitle resolves the Title property on every call from a
 * raw value fetched once, and the Action child is looked up on first use and cached.
 * getChildByName and getChildren expose only that action.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A dialog button or list entry: its Title, and the Action it runs when chosen (none runs
 * nothing).
 */
public class TitledActionImpl extends BaseController {
	private Object title;
	private Action action;

	public TitledActionImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getTitle(ValueResolver r) {
		if (title == null) title = getProperty("Title");
		return evaluate(title, r);
	}

	public String getTitle() {
		ValueResolver r = getRuntime().getContext().getResolver();
		return resolveString(getTitle(r), r, "Title");
	}

	public Action getAction() {
		// A missing child is not cached, so the lookup is repeated on each call.
		if (action == null) action = (Action) getChild("Action");
		return action;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Action".equals(name))
			return new ValueWrapper(getAction(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = new ArrayList<Object>();
		// With no Action the list is empty.
		if (getAction() != null)
			l.add(getAction());
		return l;
	}
}
