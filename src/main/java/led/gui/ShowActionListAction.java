/*
 * Builds an AlertDialog whose items are the titles of the TitledActionList child and returns at
 * once, without waiting for a choice. The script parameter in effect during execute is captured,
 * and the click listener later opens a new script call with it, runs the picked entry's action and
 * ends that call. The titles are copied when execute runs, and the listener indexes the same
 * action list.
 */
package led.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.PlainList;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Shows a chooser: a dialog with the optional Title listing the titles of its TitledActionList.
 * The entry picked runs its action, with the input this action had.
 */
public class ShowActionListAction extends ActBase implements Action {
	private Object title;
	/**
	 * Child looked up once with getChild and kept.
	 */
	private TitledActionListImpl titledActionList;

	public ShowActionListAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getTitle(ValueResolver r) {
		if (title == null) title = getProperty("Title");
		return evaluate(title, r);
	}

	public TitledActionListImpl getTitledActionList() {
		if (titledActionList == null) titledActionList = (TitledActionListImpl) getChild("TitledActionList");
		return titledActionList;
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		final PlainList<TitledActionImpl> actions = getTitledActionList().getActions();
		// Titles stay index-aligned with the actions, so the which index in onClick selects the
		// matching action.
		String[] titles = new String[actions.size()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = actions.get(i).getTitle();
		// Captured now because the click arrives later, after this call's context is gone.
		final ScriptData savedState = getRuntime().getContext().peekParam();
		AlertDialog.Builder builder = new AlertDialog.Builder(ViewUtils.getMainFrame().getContext());
		builder.setTitle(resolveString(getTitle(r), r, "Title"));
		builder.setItems(titles, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The saved input becomes the parameter of a new call; endCall in finally closes
				// it even if the action throws.
				ScriptContext scope = getRuntime().beginCall(savedState, true);
				try {
					Action a = actions.get(which).getAction();
					// An entry without an action just closes the dialog.
					if (a != null)
						a.run();
				}
				finally {
					getRuntime().endCall(scope);
				}
			}
		});
		builder.show();
		return ScriptData.nullValue();
	}

	@Override
	public Selection getChildByName(String name) {
		if ("TitledActionList".equals(name))
			return new ValueWrapper(getTitledActionList(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = new ArrayList<Object>();
		// The child is added only when present, so the list is empty otherwise.
		if (getTitledActionList() != null)
			l.add(getTitledActionList());
		return l;
	}
}
