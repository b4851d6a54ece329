/*
 * Produces a map node named after this node, holding X, Y, XAlign and YAlign as strings resolved
 * on every execute.
 */
package led.gui;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.MapBase;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * An offset: X and Y, each with an optional alignment (XAlign, YAlign). Its value is the
 * resolved record.
 */
public class ViewOffsetImpl extends GenerateBase {

	private static final String[] KEYS = {"X", "Y", "XAlign", "YAlign"};

	/**
	 * Slot i caches the property for KEYS[i], is filled on the first execute and is reused
	 * afterwards.
	 */
	private Object[] values = new Object[KEYS.length];

	public ViewOffsetImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		ScriptData[] resolved = new ScriptData[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			if (values[i] == null) values[i] = getProperty(KEYS[i]);
			// All four values are resolved as strings, X and Y included, so the map holds text for
			// every key.
			resolved[i] = ScriptData.wrap(resolveString(evaluate(values[i], r), r, KEYS[i]));
		}
		return MapBase.createMap(KEYS, resolved, getCurrentNode().getName());
	}
}
