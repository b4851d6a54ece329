/*
 * Acts on a named tile: execute resolves TileViewName, Operation and TransitionStyle on every run,
 * finds the object by name, casts it to TileImpl, and calls the matching public method on it.
 * Index is resolved only for ShowContent. Raw properties are fetched once through getProperty and
 * cached in fields, and a null result is fetched again next time.
 */
package led.gui;

import app.core.ActBase;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * Works the named tile (TileViewName, a gui.TileView or gui.TileViewPager): Operation ShowNext,
 * ShowPrevious, ShowContent (the content at Index, from 0), StopCycling or StartCycling. The
 * content changes with TransitionStyle; "Current" is the tile's own.
 */
public class TileViewOperationImpl extends ActBase {

	private Object tileViewName;
	private Object operation;
	private Object transitionStyle;
	private Object index;

	public TileViewOperationImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getTileViewName(ValueResolver r) {
		if (tileViewName == null) tileViewName = getProperty("TileViewName");
		return evaluate(tileViewName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	public ScriptData getTransitionStyle(ValueResolver r) {
		if (transitionStyle == null) transitionStyle = getProperty("TransitionStyle");
		return evaluate(transitionStyle, r);
	}

	public ScriptData getIndex(ValueResolver r) {
		if (index == null) index = getProperty("Index");
		return evaluate(index, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String name = resolveString(getTileViewName(r), r, "TileViewName");
		// The lookup runs before the operation is checked, so it happens for an unknown operation
		// too.
		TileImpl tile = (TileImpl) findByName(name);
		String op = resolveString(getOperation(r), r, "Operation");
		String style = resolveString(getTransitionStyle(r), r, "TransitionStyle");
		// A null style becomes "", which TileImpl shows with no transition; "Current" is mapped to
		// the tile's own style inside TileImpl.
		style = style == null ? "" : style;
		if ("ShowNext".equalsIgnoreCase(op)) {
			tile.showNext(style);
		} else if ("ShowPrevious".equalsIgnoreCase(op)) {
			tile.showPrevious(style);
		} else if ("ShowContent".equalsIgnoreCase(op)) {
			// An Index outside the contents is ignored by TileImpl.showContent.
			tile.showContent(resolveInt(getIndex(r), r, "Index"), style);
		} else if ("StopCycling".equalsIgnoreCase(op)) {
			// setCycling also resets the elapsed time, so StartCycling waits a full
			// ContentCycleDelay before the first change.
			tile.setCycling(false);
		} else if ("StartCycling".equalsIgnoreCase(op)) {
			tile.setCycling(true);
		} else {
			// Any other name, including a null one, is reported, and the null value is still
			// returned.
			getRuntime().getContext().reportError(String.format("Unknown string operation: %s", op));
		}
		return ScriptData.nullValue();
	}
}
