package led.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import app.core.ExecutionContext;

/**
 * Hosts form a chain through setParent and getParentHost. init takes the parent host and the
 * FrameLayout to place content in.
 */
public interface FragmentHost extends ExecutionContext {
	
	public abstract void placeFragments(FragmentTransaction transaction);
	
	public abstract void setParent(FragmentHost parent);
	
	public abstract void init(FragmentHost parent, FrameLayout container);
	
	public abstract void updateViewController();

	public abstract void removeFragments(FragmentTransaction transaction);
	
	public abstract Fragment getFragment();

	public abstract void onDestroy();

	public abstract void onDetach();

	public abstract FragmentHost getParentHost();

	/**
	 * The screen is now shown.
	 */
	public abstract void start();

	/**
	 * The screen is now hidden.
	 */
	public abstract void restart();

	/**
	 * A transaction of the activity's fragment manager, for this host's fragments.
	 */
	public abstract FragmentTransaction beginTransaction();

	/**
	 * The screen is about to be shown again: its views are brought up to date.
	 */
	public abstract void resume();
}
