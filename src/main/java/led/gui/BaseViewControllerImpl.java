/*
 * Base controller that fits a script-defined view controller into the tree of fragment hosts. init
 * and updateViewController share one pattern: each returns at once if the runtime context already
 * has an error, pushes a param, sets the current node, runs its work, and reports any exception to
 * the context instead of throwing it. Each then pops a frame in finally and checks that the popped
 * frame is this controller. init leads to initViews, which runs the two template hooks and then
 * the OnCreate action. resume simply reruns the update path.
 */
package led.gui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.BaseController;
import app.core.Controller;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptData;
import led.android.ViewUtils;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Base for FragmentHost controllers. The template methods only log an error unless a subclass
 * overrides them.
 */
public class BaseViewControllerImpl extends BaseController implements FragmentHost {
	///////////////////////////////////////////// Fields ///////////////////////////
	protected FragmentHost parentController;

	/**
	 * Cached after the first getChild. When there is no OnCreate child it stays null and is
	 * looked up again on each call.
	 */
	private Action onCreateHandler; // an action to call right after view is created
	///////////////////////////////////////////// Fields ///////////////////////////

	public BaseViewControllerImpl(Instantiator inst, ScriptData dataNode, Controller parent) {
		super(inst, dataNode, parent);
	}

	// ============================= IVC Implementation ========================
	@Override public List<Object> getChildren() { // must be overridden by subclasses for more accurate results
		// The only child this base reports is the OnCreate action. When the script defines none,
		// the list is empty. The second getOnCreate call reuses the cached action when one exists.
		ArrayList<Object> l = new ArrayList<Object>();
		if (getOnCreate() != null)
			l.add(getOnCreate());

		return l;
	}

	@Override public void onDestroy() {}

	@Override public Selection getChildByName(String name) {
		// Only the name OnCreate is recognised. It is wrapped even when the action is null, and
		// every other name gives an empty selection.
		if ("OnCreate".equals(name))
			return new ValueWrapper(getOnCreate(), false);

		return ValueWrapper.empty();
	}

	/**
	 * The default only logs an error. Subclasses that manage fragments must override it.
	 */
	@Override public void removeFragments(FragmentTransaction transaction) {getRuntime().getContext().reportError("Subclass must implemented removeFragments");}

	@Override public void onDetach() {}

	@Override public void updateViewController() {
		// down the tree we go...
        if (getRuntime().getContext().hasError()) return;
        // Pop only if this call pushed, so the stack stays balanced when the subclass hook throws.
        boolean pushed = pushParam();
        // The finally block pops a frame and reports an error unless that frame is this
        // controller, so this step and that pop must stay paired.
        setCurrent(getCurrentNode());

        try {
			// The default hook is empty. An exception from a subclass is reported with its stack
			// trace and printed, and is not passed on to the caller.
			onUpdateViewController();
		} catch (Exception e) {
		    getRuntime().getContext().reportError("BaseViewController.updateViewController failed: " + IoUtils.stackTraceToString(e));
			Reporter.getInstance().printException(e);
		} finally {
		    // sanity check
		    if (getRuntime().getContext().popFrame() != this) getRuntime().getContext().reportError("BaseViewController.updateViewController popped a different instance");

		    if (pushed) getRuntime().getContext().popParam();
		}
	}

	/** Initializes the IVC once the view controller knows what layout components it has to manage. */
	@Override public void init(FragmentHost parentController, FrameLayout layout) {
        // down the tree we go...
        if (getRuntime().getContext().hasError()) return;
        // Same push and pop rule as updateViewController. An aborted stack skips init completely.
        boolean pushed = pushParam();
        setCurrent(getCurrentNode());

        try {
			// A hook that only reports an error does not throw, so initViews carries on. Only a
			// real exception stops it before OnCreate runs.
			initViews(parentController, layout);
		} catch (Exception e) {
		    getRuntime().getContext().reportError("BaseViewController.init failed: " + IoUtils.stackTraceToString(e));
			Reporter.getInstance().printException(e);
		} finally {
		    // sanity check
		    if (getRuntime().getContext().popFrame() != this) getRuntime().getContext().reportError("BaseViewController.init popped a different instance");

		    if (pushed) getRuntime().getContext().popParam();
		}
	}

	/**
	 * These defaults only report an error through the context. They neither throw nor do any
	 * fragment work.
	 */
	@Override public void placeFragments(FragmentTransaction transaction) {getRuntime().getContext().reportError("Subclass must implemented placeFragments");}
	@Override public void start() {getRuntime().getContext().reportError("Subclass must implemented start");}
	@Override public void restart() {getRuntime().getContext().reportError("Subclass must implemented restart");}
	/**
	 * Each call opens a new transaction on the activity's support FragmentManager. The caller must
	 * commit it for the change to take effect.
	 */
	@Override public FragmentTransaction beginTransaction() {return ViewUtils.getActivity().getSupportFragmentManager().beginTransaction();}
	/**
	 * resume goes through updateViewController, so it too does nothing once the context holds an
	 * error.
	 */
	@Override public void resume() {updateViewController();}
	/////////////////////////////////////////// IVC Implementation ///////////////////////

	/////////////////////////////////// Template Implementations ///////////////////////
	protected void specificInitialization(Context ctx) {getRuntime().getContext().reportError("Subclass must implemented specificInitialization");}
	/**
	 * This hook and specificInitialization are called only from initViews. They run in that order,
	 * before OnCreate.
	 */
	protected void ensureLayoutRequirements(FrameLayout layout) {getRuntime().getContext().reportError("Subclass must implemented ensureLayoutRequirements");}
	//////////////////////////// Template Implementations //////////////////////////////

	/////////////////////////////////////////// Interface for subclasses ///////////////////////

	public void onUpdateViewController() {}
	/////////////////////////////////////////// Interface for subclasses ///////////////////////

	
	////////////////////////////////// FragmentHost implementation //////////////////
	public ViewHost getGUI() {return null;}
	
	/**
	 * This base hosts no fragment of its own. Subclasses that place one return it here.
	 */
	@Override
	public Fragment getFragment() {return null;}
	
	@Override
	public FragmentHost getParentHost() {return parentController;}

	/**
	 * Only stores the reference. initViews calls this before the hooks run, so getParentHost is
	 * valid inside them.
	 */
	@Override
	public void setParent(FragmentHost parent) {parentController = parent;}
	////////////////////////////////// FragmentHost implementation //////////////////

	/////////////////////////////////////// Action Handling ///////////////////////////////
	public Action getOnCreate() {
		if (onCreateHandler == null) {
			// Cast assumes the OnCreate child is an Action. Any other type throws
			// ClassCastException.
			onCreateHandler = (Action) getChild("OnCreate");
		}
		return onCreateHandler;
	}
	/////////////////////////////////////// Action Handling ///////////////////////////////


	public void initViews(FragmentHost parentController, FrameLayout layout) {
		// The parent is set first so the hooks can reach it. Layout checks run before
		// specificInitialization, and OnCreate runs last once the views exist. layout must be
		// non-null because getContext is called on it.
		setParent(parentController);

		// The default hooks report an error but do not throw, so a subclass that leaves one out
		// still reaches the OnCreate action.
		ensureLayoutRequirements(layout);
		specificInitialization(layout.getContext());

		Action onCreate = getOnCreate();
		if (onCreate != null) {
			// The action runs inside init's pushed frame, and anything it throws is caught and
			// reported by init.
			onCreate.run();
		}
	}
}
