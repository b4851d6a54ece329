/*
 * Builds a record with keys X and Y from the two properties. Each is resolved as a string, and the
 * node's name is passed to createMap.
 */
package led.gui;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.MapBase;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * A point: its value is the record of its resolved X and Y.
 */
public class Point2DAction extends GenerateBase {

	private Object x;
	private Object y;

	public Point2DAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		// The raw properties are fetched once; they are evaluated again on every execute.
		if (x == null) x = getProperty("X");
		if (y == null) y = getProperty("Y");
		return MapBase.createMap(new String[] {"X", "Y"}, new ScriptData[] {
				ScriptData.wrap(resolveString(evaluate(x, r), r, "X")),
				ScriptData.wrap(resolveString(evaluate(y, r), r, "Y"))}, getCurrentNode().getName());
	}
}
