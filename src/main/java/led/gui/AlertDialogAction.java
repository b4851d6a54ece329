/*
 * Shows a modal Android dialog that is set up by script properties. It is either a progress dialog
 * or an alert dialog with up to three buttons, and each button runs one child TitledAction. Title,
 * Message, Type, IsWaitingMessage and AddCancelButton are fetched once from the arguments, then
 * evaluated again against the current runtime resolver on every read. show() builds a dialog only
 * when none is open, and it records the button layout and the caller's parameter state. A button
 * click hands its action index to onButtonClicked, which runs that action inside a call scope
 * opened with the saved state.
 */
package led.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.PlainList;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

import java.util.ArrayList;
import java.util.List;

public class AlertDialogAction extends BaseController {
	
	/**
	 * Child TitledAction controllers, built on first use by getActions and kept after that. Their
	 * order decides which dialog button runs which action.
	 */
	private PlainList<TitledActionImpl> actions;
	/**
	 * Raw property values, fetched from the script arguments on first use. The getters still
	 * evaluate them again against the resolver they are given, so a resolved value can change
	 * between calls.
	 */
	private Object isWaitingMessageExpression;
	private Object addCancelButtonExpression;
	private Object messageExpression;
	private Object titleExpression;
	private Object typeExpression;
	
	/**
	 * The dialog now on screen, either the alert or the progress dialog. Null means the next
	 * show() builds a new one.
	 */
	AlertDialog dialog;
	ProgressDialog progressDialog;
	/**
	 * Index that marks the Cancel button. It is -1 for a progress dialog; otherwise it is the
	 * number of action buttons added, from 0 to 3.
	 */
	int buttonIndex;
	/**
	 * Parameter state of the context at the moment show() ran. It is used as the scope in which
	 * the chosen action runs.
	 */
	ScriptData savedState;
	
	public AlertDialogAction(Instantiator inst, ScriptData args, ExecutionContext context) {
		super(inst, args, context);
	}
	
	public String getType() {
		ScriptData res = getTypeExpression(getRuntime().getContext().getResolver());
		return resolveString(res, getRuntime().getContext().getResolver(), "Type");
	}
	
	public ScriptData getTypeExpression(ValueResolver resolver) {
		if(typeExpression == null)
			typeExpression = getProperty("Type");
		return evaluate(typeExpression, resolver);
	}
	
	/**
	 * The value is truncated toward zero, so 42.9 shows as 42. progressDialog is only created by
	 * show() in waiting-message mode, so that call must come first.
	 */
	public void setProgress(double progress) {
		progressDialog.setProgress((int)progress);
	}
	
	/**
	 * Clearing dialog lets a later show() build a new one. endCall in finally restores the
	 * caller's scope even if the action throws.
	 */
	public void onButtonClicked(DialogInterface dialog, int which) {
		this.dialog = null;
		// the cancel button reports the index past the last action button
		if(which != buttonIndex) {
			// Here which is the index captured by the listener, not the Android button constant,
			// so it maps straight into the actions list.
			TitledActionImpl action = getActions().get(which);
			// Opening the call with the state saved by show() lets the action see the parameters
			// that were current when the dialog opened.
			ScriptContext scope = getRuntime().beginCall(savedState, true);
			try {
				Action a = action.getAction();
				if( a != null )
					a.run();
			}
			finally {
				getRuntime().endCall(scope);
			}
			savedState = null;
		}
	}
	
	public ScriptData getTitleExpression(ValueResolver resolver) {
		if(titleExpression == null)
			titleExpression = getProperty("Title");
		return evaluate(titleExpression, resolver);
	}
	
	public Selection getChildByName(String name) {
		// Only the name TitledAction has children; any other name gives an empty selection.
		if("TitledAction".equals(name)) {
			ArrayList<Object> res = new ArrayList<Object>();
			for(ExecutionContext obj : getActions())
				res.add(obj);
			return new ValueWrapper(res, true);
		}
		return ValueWrapper.empty();
	}
	
	public ScriptData getMessageExpression(ValueResolver resolver) {
		if(messageExpression == null)
			messageExpression = getProperty("Message");
		return evaluate(messageExpression, resolver);
	}
	
	public String getTitle() {
		ScriptData res = getTitleExpression(getRuntime().getContext().getResolver());
		return resolveString(res, getRuntime().getContext().getResolver(), "Title");
	}
	
	public ScriptData getAddCancelButtonExpression(ValueResolver resolver) {
		if(addCancelButtonExpression == null)
			addCancelButtonExpression = getProperty("AddCancelButton");
		return evaluate(addCancelButtonExpression, resolver);
	}
	
	public String getMessage() {
		ScriptData res = getMessageExpression(getRuntime().getContext().getResolver());
		return resolveString(res, getRuntime().getContext().getResolver(), "Message");
	}
	
	public ScriptData getIsWaitingMessageExpression(ValueResolver resolver) {
		if(isWaitingMessageExpression == null)
			isWaitingMessageExpression = getProperty("IsWaitingMessage");
		return evaluate(isWaitingMessageExpression, resolver);
	}
	
	public boolean hasAddCancelButton() {
		ScriptData res = getAddCancelButtonExpression(getRuntime().getContext().getResolver());
		return resolveBoolean(res, getRuntime().getContext().getResolver(), "AddCancelButton");
	}
	
	public List<Object> getChildren() {
		// A new list is built on each call, so callers can change it without touching the cached
		// actions.
		List<Object> res = new ArrayList<Object>();
		for(ExecutionContext obj : getActions())
			res.add(obj);
		return res;
	}
	
	public boolean isWaitingMessage() {
		ScriptData res = getIsWaitingMessageExpression(getRuntime().getContext().getResolver());
		return resolveBoolean(res, getRuntime().getContext().getResolver(), "IsWaitingMessage");
	}
	
	public PlainList<TitledActionImpl> getActions() {
		// Built once from children of type led.gui.TitledAction; later calls return the same list.
		if(actions == null) {
			ArrayList<TitledActionImpl> tmp = IoUtils.cast(buildChildren("led.gui.TitledAction", "TitledAction"));
			actions = new PlainList<TitledActionImpl>(tmp);
		}
		return actions;
	}
	
	public void show() {
		// A second show() while a dialog is open does nothing, so one controller never stacks two
		// dialogs.
		if(dialog == null) {
			String title = getTitle();
			String message = getMessage();
			AlertDialog.Builder builder = new AlertDialog.Builder(ViewUtils.getMainFrame().getContext());
			builder.setMessage(message).setTitle(title);
			// A progress dialog gets no buttons here, so -1 never matches a click index.
			buttonIndex = -1;
			// In waiting mode the alert builder is left unused and no action buttons are added.
			if(isWaitingMessage()) {
				progressDialog = new ProgressDialog(ViewUtils.getMainFrame().getContext());
				progressDialog.setMessage(message);
				progressDialog.setTitle(title);
				progressDialog.setProgressStyle(isIndicatorStyle() ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				this.dialog= progressDialog;
			}
			else  {
				PlainList<TitledActionImpl> actions = getActions();
				// Buttons fill the positive, neutral and negative slots in action order. With 2
				// actions and AddCancelButton set, the listeners get 0 and 1, buttonIndex ends at
				// 2, and Cancel gets 2, which onButtonClicked skips.
				buttonIndex = 0;
				// the title argument has already advanced buttonIndex when each listener is created
				if( actions.size() > 0 )
					builder.setPositiveButton(actions.get(buttonIndex++).getTitle(), new DialogInterface.OnClickListener() {
						int index = buttonIndex - 1;

						public void onClick(DialogInterface dialog, int which) {
							onButtonClicked(dialog, index);
						}
					});
				if( actions.size() > 1 )
					builder.setNeutralButton(actions.get(buttonIndex++).getTitle(), new DialogInterface.OnClickListener() {
						int index = buttonIndex - 1;

						public void onClick(DialogInterface dialog, int which) {
							onButtonClicked(dialog, index);
						}
					});
				if( actions.size() > 2 )
					builder.setNegativeButton(actions.get(buttonIndex++).getTitle(), new DialogInterface.OnClickListener() {
						int index = buttonIndex - 1;

						public void onClick(DialogInterface dialog, int which) {
							onButtonClicked(dialog, index);
						}
					});
				// Cancel takes the negative slot, so it is added only when no third action holds
				// that slot. With three or more actions, hasAddCancelButton is not evaluated at
				// all.
				if( actions.size() < 3 && hasAddCancelButton() )
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					int index = buttonIndex;
					
						public void onClick(DialogInterface dialog, int which) {
							onButtonClicked(dialog, index);
						}
					});
				this.dialog = builder.create();
			}
			// The back key and outside touches can't close the dialog, so it ends only through a
			// button or dismiss().
			this.dialog.setCancelable(false);
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.show();
			// Saved after the dialog is shown and read again when a button is clicked.
			savedState = getRuntime().getContext().peekParam();
		}
	}
	
	public void dismiss() {
		// Does nothing when no dialog is open.
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public boolean isIndicatorStyle() {
		// The comparison ignores case, so indicator or INDICATOR gives a spinner; any other Type
		// gives a horizontal bar.
		return getType().equalsIgnoreCase("Indicator");
	}
	
}
