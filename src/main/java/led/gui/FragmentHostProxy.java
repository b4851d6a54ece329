/*
 * Forwards every FragmentHost call to whatever getTarget returns. getTarget is called again for
 * each method, so the target may change between calls and must not be null when any of them runs.
 * Subclasses supply only getTarget.
 */
package led.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * A screen that stands for another one: each FragmentHost call goes to getTarget().
 */
public abstract class FragmentHostProxy extends BaseController implements FragmentHost {

	public FragmentHostProxy(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public abstract FragmentHost getTarget();

	@Override public void placeFragments(FragmentTransaction transaction) {getTarget().placeFragments(transaction);}
	/**
	 * The parent is stored on the target, not on this proxy, so getParentHost reads it back from
	 * the target.
	 */
	@Override public void setParent(FragmentHost parent) {getTarget().setParent(parent);}
	@Override public void init(FragmentHost parent, FrameLayout container) {getTarget().init(parent, container);}
	@Override public void updateViewController() {getTarget().updateViewController();}
	@Override public void removeFragments(FragmentTransaction transaction) {getTarget().removeFragments(transaction);}
	@Override public Fragment getFragment() {return getTarget().getFragment();}
	@Override public void onDestroy() {getTarget().onDestroy();}
	@Override public void onDetach() {getTarget().onDetach();}
	@Override public FragmentHost getParentHost() {return getTarget().getParentHost();}
	@Override public void start() {getTarget().start();}
	@Override public void restart() {getTarget().restart();}
	@Override public FragmentTransaction beginTransaction() {return getTarget().beginTransaction();}
	@Override public void resume() {getTarget().resume();}
}
