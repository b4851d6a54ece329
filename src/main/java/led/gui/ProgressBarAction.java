/*
 * Shows Progress as a determinate horizontal bar. updateVisibility clamps the value and sets the
 * bar, and reset clears the cached property so it is read again.
 */
package led.gui;

import android.view.View;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;

/**
 * A horizontal bar filled to Progress, from 0 (empty) to 1 (full).
 */
public class ProgressBarAction extends BaseGUIController {

	/** The bar's steps, so that Progress keeps three decimals. */
	static final int MAX = 1000;

	private Object progress;

	public ProgressBarAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getProgress(ValueResolver r) {
		if (progress == null) progress = getProperty("Progress");
		return evaluate(progress, r);
	}

	@Override
	protected View createView() {
		android.widget.ProgressBar bar = new android.widget.ProgressBar(ViewUtils.getMainFrame().getContext(), null,
				android.R.attr.progressBarStyleHorizontal);
		bar.setIndeterminate(false);
		// The bar counts steps of 0 to MAX; Progress is scaled onto that range in
		// updateVisibility.
		bar.setMax(MAX);
		return bar;
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!initialized) return;
		ValueResolver r = getRuntime().getContext().getResolver();
		// Clamped to 0..1, then scaled and rounded: 0.4567 gives 457, 1.5 gives 1000, and -0.2
		// gives 0.
		double value = Math.max(0, Math.min(1, resolveDouble(getProgress(r), r, "Progress")));
		((android.widget.ProgressBar) view).setProgress((int) Math.round(value * MAX));
	}

	@Override
	public void reset() {
		super.reset();
		progress = null;
	}
}
