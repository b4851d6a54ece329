/*
 * Acts as a view-controller host whose own fragment holds a content frame above a button bar, with
 * every tab being a FragmentHost initialised into that frame. A single index into the tab list
 * drives the bar colours, the lifecycle calls that are forwarded and the fragments that get
 * placed. placeFragments adds only the wrapper fragment, and start then places the selected tab in
 * a second transaction; switching tabs swaps the two tabs' fragments in one transaction. The
 * layout is built only while fragment is null, so later initialisations reuse it.
 */
package led.gui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.MainActivity;
import led.android.ScreenFragment;
import led.android.ViewUtils;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Screens behind a tab bar: each ViewController child is a tab, named on the bar by its Title
 * attribute. The selected tab is shown in a frame above the bar; a tap on another tab's button
 * switches to it (the tab shown gets start(), the one hidden restart()).
 */
public class TabControllerAction extends BaseViewControllerImpl {

	/**
	 * ARGB colours for the bar buttons of the selected and the other tabs.
	 */
	private static final int SELECTED_COLOR = 0xFF90CAF9;
	private static final int UNSELECTED_COLOR = 0xFFE0E0E0;

	/**
	 * Collected once and kept; its order fixes the order of the bar buttons and the indices used
	 * by select.
	 */
	private ArrayList<FragmentHost> tabs;

	private android.widget.LinearLayout bar;

	private FrameLayout content;

	private ScreenFragment fragment;

	/**
	 * Id of the layout given to ensureLayoutRequirements, where the wrapper fragment is added.
	 */
	private int containerId;

	/**
	 * Index into getTabs, starting at 0 so the first tab is shown first; getSelected needs at
	 * least one tab.
	 */
	private int selected;

	public TabControllerAction(Instantiator inst, ScriptData dataNode, ExecutionContext parent) {
		super(inst, dataNode, parent);
	}

	public List<FragmentHost> getTabs() {
		if (tabs == null) {
			tabs = IoUtils.cast(findChildren("ViewController", false));
		}
		return tabs;
	}

	public FragmentHost getSelected() {
		return getTabs().get(selected);
	}

	@Override
	protected void ensureLayoutRequirements(FrameLayout layout) {
		containerId = layout.getId();
	}

	/**
	 * Builds the content frame and the bar once, then puts every tab into the frame.
	 */
	@Override
	protected void specificInitialization(Context ctx) {
		if (fragment == null) {
			content = new FrameLayout(ctx);
			// A fresh id, so that tabs can use this frame as their fragment container.
			content.setId(ViewUtils.nextId());
			bar = new android.widget.LinearLayout(ctx);
			ValueResolver r = getRuntime().getContext().getResolver();
			for (int i = 0; i < getTabs().size(); i++) {
				Button button = new Button(ctx);
				// Each tab's Title attribute is evaluated with the resolver current at
				// initialisation.
				button.setText(resolveString(evaluate(getTabs().get(i).getValue("Title"), r), r, "Title"));
				// A final copy of the loop index for the listener.
				final int index = i;
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						select(index);
					}
				});
				// Zero width with weight 1 shares the bar equally, so three tabs each get a third.
				bar.addView(button, new android.widget.LinearLayout.LayoutParams(0, ViewUtils.WRAP_CONTENT, 1));
			}
			android.widget.LinearLayout layout = new android.widget.LinearLayout(ctx);
			layout.setOrientation(android.widget.LinearLayout.VERTICAL);
			// Zero height with weight 1 gives the content frame all the height the bar leaves
			// over.
			layout.addView(content, new android.widget.LinearLayout.LayoutParams(ViewUtils.MATCH_PARENT, 0, 1));
			layout.addView(bar, new android.widget.LinearLayout.LayoutParams(ViewUtils.MATCH_PARENT, ViewUtils.WRAP_CONTENT));
			fragment = new ScreenFragment(null, layout);
			// Marks the initial selection on the bar.
			showSelection();
		}
		// Runs on every initialisation, not only the first, so each tab is bound to this parent
		// and frame again.
		for (FragmentHost tab : getTabs()) {
			tab.init(this, content);
		}
	}

	private void showSelection() {
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Both the selected state and an explicit background colour are set on each button.
			bar.getChildAt(i).setSelected(i == selected);
			bar.getChildAt(i).setBackgroundColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
		}
	}

	/**
	 * Runs from a tap, outside any script call, so it begins one of its own.
	 */
	public void select(int index) {
		// Tapping the tab already shown does nothing.
		if (index == selected) return;
		ScriptContext ctx = getRuntime().beginCall(ScriptData.nullValue(), true);
		try {
			// Taken before selected changes, so it is the tab being hidden.
			FragmentHost hidden = getSelected();
			selected = index;
			showSelection();
			// The new tab resumes before its fragments are placed.
			getSelected().resume();
			FragmentTransaction transaction = beginTransaction();
			hidden.removeFragments(transaction);
			getSelected().placeFragments(transaction);
			// Per the class contract the hidden tab gets restart() and the newly selected tab gets
			// start().
			MainActivity.commitTransaction(transaction, hidden, getSelected());
		} finally {
			getRuntime().endCall(ctx);
		}
	}

	@Override
	public void onUpdateViewController() {
		// Every tab is updated, not only the one shown.
		for (FragmentHost tab : getTabs()) {
			tab.updateViewController();
		}
	}

	@Override
	public void resume() {
		getSelected().resume();
	}

	/**
	 * Only the bar and frame: the selected tab is placed by start(), in a transaction of its own
	 * that runs once the frame is in place.
	 */
	@Override
	public void placeFragments(FragmentTransaction transaction) {
		// Adds the wrapper fragment to the container recorded by ensureLayoutRequirements.
		transaction.add(containerId, fragment);
	}

	@Override
	public void removeFragments(FragmentTransaction transaction) {
		// The selected tab's fragments live inside the wrapper's frame, so they are removed in the
		// same transaction as the wrapper.
		getSelected().removeFragments(transaction);
		transaction.remove(fragment);
	}

	@Override
	public Fragment getFragment() {
		return fragment;
	}

	@Override
	public void start() {
		// A separate transaction, with null as the hidden host because nothing is removed.
		FragmentTransaction transaction = beginTransaction();
		getSelected().placeFragments(transaction);
		MainActivity.commitTransaction(transaction, null, getSelected());
	}

	@Override
	public void restart() {
		// Only the selected tab is forwarded, since it is the only one placed.
		getSelected().restart();
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = super.getChildren();
		l.addAll(getTabs());
		return l;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("ViewController".equals(name))
			return new ValueWrapper(new ArrayList<Object>(getTabs()), true);
		return super.getChildByName(name);
	}
}
