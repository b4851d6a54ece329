/*
 * Keeps a stack of screens, with the root at index 0 and the one shown at the end.
 * specificInitialization puts the root on the stack and inits every screen into the container that
 * ensureLayoutRequirements stored. push and pop change the stack and then swap the old top's
 * fragments for the new top's in a single transaction. The FragmentHost calls (start, resume,
 * fragments, update) are all passed to the current top.
 */
package led.gui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.android.MainActivity;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A stack of screens shown one at a time in the container it is given: its RootController first,
 * then each screen pushed onto it. A push or pop swaps the top screen's fragments in one
 * transaction committed through MainActivity.commitTransaction, so the screen now shown gets
 * start() and the one hidden restart().
 */
public class NavigationControllerAction extends BaseViewControllerImpl {

	/**
	 * Read from the RootController child once and cached; getChildren and getChildByName both
	 * expose it.
	 */
	private FragmentHost rootController;

	/**
	 * Index 0 is always the root after initialization; the last entry is the screen being shown.
	 */
	private final ArrayList<FragmentHost> stack = new ArrayList<FragmentHost>();

	/**
	 * Set by ensureLayoutRequirements. Every screen is inited into it, both at initialization and
	 * on push.
	 */
	private FrameLayout container;

	public NavigationControllerAction(Instantiator inst, ScriptData dataNode, ExecutionContext parent) {
		super(inst, dataNode, parent);
	}

	public FragmentHost getRootController() {
		if (rootController == null) {
			rootController = (FragmentHost) getChild("RootController");
		}
		return rootController;
	}

	/**
	 * Throws on an empty stack, so it needs specificInitialization to have put the root in first.
	 */
	public FragmentHost getTop() {
		return stack.get(stack.size() - 1);
	}

	@Override
	protected void ensureLayoutRequirements(FrameLayout layout) {
		container = layout;
	}

	/**
	 * Every screen of the stack goes into this controller's container.
	 */
	@Override
	protected void specificInitialization(Context ctx) {
		// Only the first initialization adds the root; later ones init the screens already
		// stacked.
		if (stack.isEmpty()) stack.add(getRootController());
		for (FragmentHost screen : stack) {
			screen.init(this, container);
		}
	}

	public void push(FragmentHost screen) {
		// The old top is taken before the add; after the add, getTop would return the new screen.
		FragmentHost hidden = getTop();
		screen.init(this, container);
		screen.updateViewController();
		stack.add(screen);
		swap(hidden, screen);
	}

	/**
	 * The root screen is never popped.
	 */
	public void pop(boolean toRoot) {
		// With only the root left there is nothing to pop, so the stack stays unchanged.
		if (stack.size() < 2) {
			getRuntime().getContext().reportError("NavigationController: no screen to pop");
			return;
		}
		FragmentHost hidden = getTop();
		// Removes at least one screen. With [root, A, B], pop(false) leaves [root, A] and
		// pop(true) leaves [root], so the swap goes from B to A or from B to root.
		do {
			stack.remove(stack.size() - 1);
		} while (toRoot && stack.size() > 1);
		// The screen uncovered by the pop is resumed before its fragments go back in.
		getTop().resume();
		swap(hidden, getTop());
	}

	private void swap(FragmentHost hidden, FragmentHost shown) {
		FragmentTransaction transaction = beginTransaction();
		hidden.removeFragments(transaction);
		shown.placeFragments(transaction);
		// MainActivity.commitTransaction is passed both screens along with the transaction that
		// swaps their fragments.
		MainActivity.commitTransaction(transaction, hidden, shown);
	}

	@Override
	public void onUpdateViewController() {
		getTop().updateViewController();
	}

	@Override
	public void resume() {
		getTop().resume();
	}

	@Override
	public void placeFragments(FragmentTransaction transaction) {
		getTop().placeFragments(transaction);
	}

	@Override
	public void removeFragments(FragmentTransaction transaction) {
		getTop().removeFragments(transaction);
	}

	@Override
	public Fragment getFragment() {
		return getTop().getFragment();
	}

	@Override
	public void start() {
		getTop().start();
	}

	@Override
	public void restart() {
		getTop().restart();
	}

	@Override
	public List<Object> getChildren() {
		// The root is added on top of the base children, because it is held as a child apart from
		// them.
		List<Object> l = super.getChildren();
		if (getRootController() != null)
			l.add(getRootController());
		return l;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("RootController".equals(name))
			return new ValueWrapper(getRootController(), false);
		return super.getChildByName(name);
	}
}
