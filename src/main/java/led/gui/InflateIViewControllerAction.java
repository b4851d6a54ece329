/*
 * A FragmentHost proxy whose target screen is built from the Profile value the first time
 * getTarget is called, then cached. init records the parent host and container so that inflate can
 * build a new target and init it in the same place. start and restart track whether the screen is
 * shown, which decides whether inflate also swaps fragments or only prepares the new target.
 */
package led.gui;

import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.android.MainActivity;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * The screen that its Profile value describes, built at run time beneath this node on first use,
 * and used where this node stands. gui.InflateIViewControllerOperation builds it again; while it
 * is shown, the new screen takes the old one's place.
 */
public class InflateIViewControllerAction extends FragmentHostProxy {
	private ValueSupplier profile;
	/**
	 * Cached target; set to null by inflate so the next getTarget builds again from the current
	 * Profile value.
	 */
	private FragmentHost target;
	private FragmentHost parentHost;
	private FrameLayout container;
	/**
	 * Set true by start and false by restart; inflate swaps fragments only while it is true.
	 */
	private boolean shown;

	public InflateIViewControllerAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ValueSupplier getProfile() {
		if (profile == null) profile = getChild("Profile");
		return profile;
	}

	public ScriptData getProfileValue() {
		ValueSupplier x = getProfile();
		if (x == null) throw new RuntimeException("Failed to generate \"Profile\" since it is null");
		return x.get();
	}

	@Override
	public FragmentHost getTarget() {
		if (target == null) target = (FragmentHost) GcRegistry.getInstance().buildFromNode(getProfileValue(), this);
		return target;
	}

	@Override
	public void init(FragmentHost parent, FrameLayout container) {
		// Stored before super.init so inflate can later init a new target with the same parent and
		// container.
		this.parentHost = parent;
		this.container = container;
		super.init(parent, container);
	}

	@Override
	public void start() {
		shown = true;
		super.start();
	}

	@Override
	public void restart() {
		shown = false;
		super.restart();
	}

	public void inflate() {
		// Kept so its fragments can be removed during the swap; getTarget builds one here if none
		// exists yet.
		FragmentHost old = getTarget();
		target = null;
		// Before init there is no container, so the new target is left to be built by the next
		// getTarget.
		if (container == null) return;
		getTarget().init(parentHost, container);
		// The new target is initialised and updated before any transaction, so its fragments are
		// ready to place.
		getTarget().updateViewController();
		if (shown) {
			// One transaction removes the old fragments and places the new ones, so the swap
			// commits as a single step; both hosts go to commitTransaction.
			FragmentTransaction transaction = beginTransaction();
			old.removeFragments(transaction);
			getTarget().placeFragments(transaction);
			MainActivity.commitTransaction(transaction, old, getTarget());
		}
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Profile".equals(name))
			return new ValueWrapper(getProfile(), false);
		// Any name other than Profile yields an empty selection.
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		// Holds only the Profile supplier, never the built target.
		List<Object> l = new ArrayList<Object>();
		if (getProfile() != null)
			l.add(getProfile());
		return l;
	}
}
