/*
 * Presents a target screen host over the current one: it finds the FragmentHost that contains this
 * action, initialises the target with it as parent and with the same container view, then updates
 * the target. One fragment transaction then removes the current host's fragments and places the
 * target's, and MainActivity.commitTransaction commits it with both hosts. The target is
 * initialised and updated before its fragments are placed, and the transition is set before the
 * commit.
 */
package led.gui;

import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.MainActivity;
import led.android.ViewUtils;
import led.data.Node;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Shows its TargetController over the current screen: the nearest screen around this action, or
 * the app's root screen when there is none. The current screen's fragments are removed and the
 * target's placed in the same container, in one transaction committed through
 * MainActivity.commitTransaction, so the target gets start() and the current screen restart().
 * The current screen becomes the target's parent host, which gui.DismissModal brings back.
 * Animation None shows it at once, Fade fades it in, any other (Flip) opens it with the fragment
 * open transition (there are no animation resources for a flip).
 */
public class ShowModalAction extends ActBase implements Action {
	private Object animation;
	/**
	 * Child looked up once with getChild and kept.
	 */
	private FragmentHost targetController;

	public ShowModalAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getAnimation(ValueResolver r) {
		if (animation == null) animation = getProperty("Animation");
		return evaluate(animation, r);
	}

	public FragmentHost getTargetController() {
		if (targetController == null) targetController = (FragmentHost) getChild("TargetController");
		return targetController;
	}

	/**
	 * Walks the parent chain to the nearest FragmentHost and falls back to the app's root
	 * controller when none is found.
	 */
	public FragmentHost getCurrentScreen() {
		for (Node n = getParent(); n != null; n = n.getParent()) {
			if (n instanceof FragmentHost) return (FragmentHost) n;
		}
		return MainActivity.appRuntime.getRootController();
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		FragmentHost current = getCurrentScreen();
		FragmentHost target = getTargetController();
		// Fragment.getId gives the container view id the fragment was added to, so the target is
		// put into the same container.
		int containerId = current.getFragment().getId();
		target.init(current, (FrameLayout) ViewUtils.getActivity().findViewById(containerId));
		target.updateViewController();
		FragmentTransaction trans = current.beginTransaction();
		String animation = resolveString(getAnimation(r), r, "Animation");
		// Fade uses the fade transition, None sets none, and any other value, including a null
		// one, falls through to the open transition.
		if ("Fade".equalsIgnoreCase(animation))
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		else if (!"None".equalsIgnoreCase(animation))
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Removal and placement share this one transaction, so the swap is committed as a whole.
		current.removeFragments(trans);
		target.placeFragments(trans);
		// Both hosts are passed so the commit can start the target and restart the current screen.
		MainActivity.commitTransaction(trans, current, target);
		return ScriptData.nullValue();
	}

	@Override
	public Selection getChildByName(String name) {
		if ("TargetController".equals(name))
			return new ValueWrapper(getTargetController(), false);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = new ArrayList<Object>();
		if (getTargetController() != null)
			l.add(getTargetController());
		return l;
	}
}
