/*
 * Hosts an already built view in a fragment and hands that same view back each time the framework
 * calls onCreateView.
 */
package led.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import led.gui.ViewHost;

/**
 * A fragment that shows a view built by a script: a screen's content, or one page of a pager
 * built from its cell.
 */
public class ScreenFragment extends Fragment {

	private View view;

	/**
	 * For the framework, which makes a fragment anew when it restores an activity; such a
	 * fragment has no view, since the restored activity builds its screens from the script again.
	 */
	public ScreenFragment() {
	}

	public ScreenFragment(ViewHost cell, View view) {
		this.view = view;
	}

	/**
	 * The view is taken from any parent it had, so a fragment shown again can show it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An Android view can have only one parent, and adding a view that still has one throws
		// IllegalStateException.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// A fragment made through the framework's constructor has no view, so it shows nothing.
		return view;
	}
}
