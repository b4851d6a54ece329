/*
 * Stacks its child views in one frame and shows only the chosen ones, fading them in or out when
 * the choice changes. doInit lets the base container build the children first, then reads
 * ViewNames once and shows them without animation. setViewNames later replaces the names and, once
 * initialized, reruns show with fades. The viewNames field is the state both paths share.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;

/**
 * Its "View" children stacked in one frame, of which only those named in ViewNames (their self
 * names, comma separated) are shown. setViewNames changes the names: views leaving fade out,
 * views coming fade in.
 */
public class AnimatedViewsView extends BaseGUIContainer {

	/**
	 * Fade length in milliseconds, passed to the view animator's setDuration.
	 */
	static final int DURATION = 300;

	private Object viewNamesProperty;
	private String viewNames;

	public AnimatedViewsView(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getViewNames(ValueResolver r) {
		if (viewNamesProperty == null) viewNamesProperty = getProperty("ViewNames");
		return evaluate(viewNamesProperty, r);
	}

	@Override
	protected View createView() {
		return new FrameLayout(ViewUtils.getMainFrame().getContext());
	}

	@Override
	public void doInit(ViewHost parentGUI, ViewGroup parentContainer) {
		boolean first = !initialized;
		super.doInit(parentGUI, parentContainer);
		if (!first) return;
		// Names given through setViewNames before init win over the ViewNames property.
		if (viewNames == null) {
			ValueResolver r = getRuntime().getContext().getResolver();
			viewNames = resolveString(getViewNames(r), r, "ViewNames");
		}
		show(false);
	}

	/** Shows the views of these names, each in or out with a fade. */
	public void setViewNames(String names) {
		viewNames = names;
		if (initialized) show(true);
	}

	private void show(boolean animated) {
		Set<ExecutionContext> wanted = new HashSet<ExecutionContext>();
		// Blank entries are skipped, so "a,,b" gives two names; a null viewNames selects nothing
		// and hides every view.
		for (String name : (viewNames == null ? "" : viewNames).split(",")) {
			if (!name.trim().isEmpty()) wanted.add(findByName(name.trim()));
		}
		for (ViewHost v : getViews()) {
			final View w = v.getView();
			boolean on = wanted.contains(v);
			// A running fade is cancelled and alpha restored first, so a quick second call starts
			// from a fully opaque view and an old end action cannot hide a view that is wanted
			// again.
			w.animate().cancel();
			w.setAlpha(1f);
			if (on && w.getVisibility() != View.VISIBLE) {
				w.setVisibility(View.VISIBLE);
				if (animated) {
					w.setAlpha(0f);
					w.animate().alpha(1f).setDuration(DURATION);
				}
			} else if (!on && w.getVisibility() == View.VISIBLE && animated) {
				w.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						w.setVisibility(View.GONE);
						w.setAlpha(1f);
					}
				});
			} else if (!on) {
				// Without animation a leaving view is hidden at once; a wanted view that is
				// already visible is left as it is.
				w.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		viewNamesProperty = null;
	}
}
