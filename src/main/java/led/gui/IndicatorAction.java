/*
 * Wraps an indeterminate spinner whose running state is just its visibility. startAnimating shows
 * it and stopAnimating hides it.
 */
package led.gui;

import android.view.View;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.android.ViewUtils;

/**
 * An activity indicator: a spinner that shows while it runs. It runs from the start;
 * IndicatorOperation stops it (it hides) and starts it again.
 */
public class IndicatorAction extends BaseGUIController {

	public IndicatorAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	@Override
	protected View createView() {
		// Being indeterminate, the bar spins for as long as it is visible, so visibility alone
		// controls it.
		android.widget.ProgressBar spinner = new android.widget.ProgressBar(ViewUtils.getMainFrame().getContext());
		spinner.setIndeterminate(true);
		return spinner;
	}

	public void startAnimating() {
		view.setVisibility(View.VISIBLE);
	}

	public void stopAnimating() {
		// GONE rather than INVISIBLE, so the hidden spinner takes no room in its layout.
		view.setVisibility(View.GONE);
	}
}
