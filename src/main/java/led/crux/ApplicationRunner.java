/*
 * Wraps a program's Main action: execute runs it, and the child views expose it as the only child,
 * under the name "Main".
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A script program: running it runs its Main action. Name only labels it. The default Main is the
 * text "Placeholder", not an action, so an application without its own Main fails with a reported
 * error.
 */
public class ApplicationRunner extends ActBase implements Action {
	private Action main;

	public ApplicationRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String childName) {
		return "Main".equals(childName) ? new ValueWrapper(getMain(), false) : ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		result.add(getMain());
		return result;
	}

	@Override
	protected ScriptData execute() {
		return getMain().run();
	}

	public Action getMain() {
		if (main == null) {
			// The cast needs Main to be an Action. Once built, Main is kept, while a missing Main
			// is looked up again on every call.
			main = (Action) getChild("Main");
		}
		return main;
	}
}
