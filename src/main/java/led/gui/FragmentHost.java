package led.gui;

import android.widget.FrameLayout;

import app.core.ExecutionContext;

/**
 * Hosts form a chain through setParent and getParentHost. init takes the parent host and the
 * FrameLayout to place content in.
 */
public interface FragmentHost extends ExecutionContext {
	
	public abstract void placeFragments(android.support.v4.app.p parent);
	
	public abstract void setParent(FragmentHost parent);
	
	public abstract void init(FragmentHost parent, FrameLayout container);
	
	public abstract void updateViewController();

	public abstract void removeFragments(android.support.v4.app.p parent);
	
	public abstract android.support.v4.app.p getFragment();

	public abstract void onDestroy();

	public abstract void onDetach();

	public abstract FragmentHost getParentHost();
}
