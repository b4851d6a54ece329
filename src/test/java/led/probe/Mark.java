/*
 * Registers the probe.Mark script type. Each node it builds is an action that checks Fail first,
 * then appends its interpolated Text to the static marks list and returns the context's current
 * parameter, so its input passes through.
 */
package led.probe;

import app.core.ActBase;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;

/** Test type probe.Mark: records its interpolated Text and returns its input; Fail="Y" throws. */
public class Mark extends Instantiator {
	/**
	 * One list for the whole JVM; Run.begin and the test setups clear it, so a test reads entries
	 * by their position.
	 */
	public static final List<String> marks = new ArrayList<String>();
	public static ScriptData lastData;

	@Override
	public ExecutionContext instantiate(ScriptData data, ExecutionContext parent) {
		// Holds only the data of the most recently built Mark.
		lastData = data;
		BaseController c = new ActBase(this, data, parent) {
			@Override
			protected ScriptData execute() {
				// Checked before recording, so a failing Mark adds nothing to marks.
				if (resolveBoolean(evaluate(getProperty("Fail"), getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Fail"))
					throw new IllegalStateException("failed on purpose");
				marks.add(resolveString(evaluate(getProperty("Text"), getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Text"));
				return getRuntime().getContext().peekParam();
			}
		};
		c.initialize();
		return c;
	}
}
