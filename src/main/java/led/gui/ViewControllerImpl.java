/*
 * Builds a screen whose content is one frame holding its View children. The frame is wrapped in a
 * fragment that transactions add to, or remove from, the container whose id
 * ensureLayoutRequirements recorded. The views list is looked up once and shared by building,
 * updating, event dispatch and child lookup. ensureLayoutRequirements must run before
 * placeFragments, and specificInitialization must run before either fragment call, because both
 * use the stored container id and fragment. start and restart each send their events to every view
 * in two passes.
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
import app.core.ValueResolver;
import led.android.ScreenFragment;
import led.android.ViewUtils;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A screen showing its "View" children in a frame, in a fragment placed into the container it is
 * given (MainActivity's content frame for the root screen).
 */
public class ViewControllerImpl extends BaseViewControllerImpl {

	/**
	 * Filled on the first getViews call and never rebuilt, so every later caller works on the same
	 * host objects.
	 */
	private ArrayList<ViewHost> views;

	private FrameLayout frame;

	private ScreenFragment fragment;

	private int containerId;

	private Object autoUpdateView;

	public ViewControllerImpl(Instantiator inst, ScriptData dataNode, ExecutionContext parent) {
		super(inst, dataNode, parent);
	}

	public List<ViewHost> getViews() {
		if (views == null) {
			views = IoUtils.cast(findChildren("View", false));
		}
		return views;
	}

	@Override
	protected void ensureLayoutRequirements(FrameLayout layout) {
		containerId = layout.getId();
	}

	/**
	 * Builds the frame and each view in it, sized by the view's Size in dip (-1 fills the frame).
	 * Built once: a screen shown again (pushed, or shown modally, once more) keeps its frame.
	 */
	@Override
	protected void specificInitialization(Context ctx) {
		if (frame != null) return;
		frame = new FrameLayout(ctx);
		for (ViewHost v : getViews()) {
			v.updateContent(null, frame);
			// Layout params go only on hosts whose view is not the frame itself; the dip Width and
			// Height are converted to pixels for the frame's children.
			if (v.getView() != frame) {
				v.getView().setLayoutParams(new FrameLayout.LayoutParams(
						ViewUtils.dipToPixels(v.getWidth()), ViewUtils.dipToPixels(v.getHeight())));
			}
		}
		fragment = new ScreenFragment(null, frame);
	}

	@Override
	public void onUpdateViewController() {
		for (ViewHost v : getViews()) {
			v.updateContent();
		}
	}

	/**
	 * Brings the views up to date when AutoUpdateView is set.
	 */
	@Override
	public void resume() {
		// The property is looked up once but evaluated on every resume, so a changing expression
		// can turn updates on or off between resumes.
		if (autoUpdateView == null) autoUpdateView = getProperty("AutoUpdateView");
		ValueResolver r = getRuntime().getContext().getResolver();
		if (resolveBoolean(evaluate(autoUpdateView, r), r, "AutoUpdateView")) updateViewController();
	}

	@Override
	public void placeFragments(FragmentTransaction transaction) {
		transaction.add(containerId, fragment);
	}

	@Override
	public void removeFragments(FragmentTransaction transaction) {
		transaction.remove(fragment);
	}

	@Override
	public Fragment getFragment() {
		return fragment;
	}

	/**
	 * Every view receives the first event before any view receives the second, so all WILL_* calls
	 * finish before the first DID_* call.
	 */
	private void dispatch(ViewEvent first, ViewEvent then) {
		for (ViewHost v : getViews()) {
			v.dispatch(first, null);
		}
		for (ViewHost v : getViews()) {
			v.dispatch(then, null);
		}
	}

	@Override
	public void start() {
		dispatch(ViewEvent.WILL_SHOW, ViewEvent.DID_SHOW);
	}

	@Override
	public void restart() {
		dispatch(ViewEvent.WILL_DISAPPEAR, ViewEvent.DID_DISAPPEAR);
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = super.getChildren();
		// The list from super is extended in place, so inherited children come first and the views
		// follow.
		l.addAll(getViews());
		return l;
	}

	@Override
	public Selection getChildByName(String name) {
		// A new list copy is wrapped, so changing the selection leaves the cached views list as it
		// is.
		if ("View".equals(name))
			return new ValueWrapper(new ArrayList<Object>(getViews()), true);
		return super.getChildByName(name);
	}
}
