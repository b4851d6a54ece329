/*
 * Groups a collection's tile views into one vertical LinearLayout and moves that layout in and out
 * of a TileContainerInstance. The entries and the flattened tile list are built lazily once and
 * then kept. doInit lays the entries out only on its first call, and update either builds the
 * layout into the container or adds it back after disconnect removed it. connectToContainer must
 * come before update, since update reads container. Events, visibility refreshes and reset are
 * passed on to every flattened tile.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.PlainList;
import app.core.ScriptData;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * The tiles a TileContainer shows when it is set to this collection's name: its "Tile" children,
 * tiles or rows of tiles (gui.TileGroup), stacked top to bottom in the container. A tile of Width
 * -1 fills the width, one of Height -1 takes an equal share of the height; sizes are in dip.
 */
public class TileCollectionAction extends BaseGUIController {

	/**
	 * Built once from the "Tile" children; each must be a Tile or a TileGroupAction, since
	 * getTiles casts every other entry to Tile.
	 */
	private ArrayList<Object> entries;
	private PlainList<Tile> tiles;
	private TileContainerInstance container;

	public TileCollectionAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	/** The tiles and the rows, in the script's order. */
	public List<Object> getEntries() {
		if (entries == null) {
			entries = new ArrayList<Object>(findChildren("Tile", false));
		}
		return entries;
	}

	/** Every tile, those of the rows included. */
	public PlainList<Tile> getTiles() {
		if (tiles == null) {
			List<Tile> all = new ArrayList<Tile>();
			for (Object e : getEntries()) {
				if (e instanceof TileGroupAction) {
					// A row's tiles are added in their row order, at the row's place in the list.
					for (ViewHost t : ((TileGroupAction) e).getTiles()) all.add((Tile) t);
				} else {
					all.add((Tile) e);
				}
			}
			tiles = new PlainList<Tile>(all);
		}
		return tiles;
	}

	/**
	 * Layout params along a vertical (or horizontal) layout: -1 across fills, -1 along takes an
	 * equal share, other sizes are dip.
	 */
	static LinearLayout.LayoutParams params(int width, int height, boolean vertical) {
		// Example, vertical with Width -1 and Height 50: along is 50, so a is 50 dip in pixels;
		// across is -1, so c is MATCH_PARENT; weight is 0. With Height -1 instead, the height is 0
		// and the weight is 1, so such tiles share the leftover height.
		int along = vertical ? height : width;
		int across = vertical ? width : height;
		int a = along == -1 ? 0 : ViewUtils.dipToPixels(along);
		int c = across == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewUtils.dipToPixels(across);
		return new LinearLayout.LayoutParams(vertical ? c : a, vertical ? a : c, along == -1 ? 1f : 0f);
	}

	@Override
	protected View createView() {
		LinearLayout layout = new LinearLayout(ViewUtils.getMainFrame().getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dipToPixels(getWidth()), ViewUtils.dipToPixels(getHeight())));
		return layout;
	}

	@Override
	public void doInit(ViewHost parentGUI, ViewGroup parentContainer) {
		// Taken before super.doInit runs, so the entries are laid out only when this call is the
		// first one.
		boolean first = !initialized;
		super.doInit(parentGUI, parentContainer);
		if (!first) return;
		for (Object e : getEntries()) {
			if (e instanceof TileGroupAction) {
				((TileGroupAction) e).layout(this, (LinearLayout) view);
			} else {
				ViewHost t = (ViewHost) e;
				t.updateContent(this, (LinearLayout) view);
				t.getView().setLayoutParams(params(t.getWidth(), t.getHeight(), true));
			}
		}
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		// Before the first init the tiles have no content to refresh.
		if (!initialized) return;
		for (Tile t : getTiles()) {
			((ViewHost) t).updateContent();
		}
	}

	void connectToContainer(TileContainerInstance c) {
		container = c;
	}

	/** Lays the tiles into the container the first time, shows them again after a disconnect. */
	void update() {
		// The first time, the collection builds its view into the container's view; later, only a
		// view that disconnect removed is added back. The refresh after this runs in both cases.
		if (!initialized) {
			updateContent(container, container.getContainerView());
		} else if (view.getParent() == null) {
			container.getContainerView().addView(view);
		}
		updateContent();
	}

	void disconnect() {
		// view is null if the collection was never laid out, and has no parent if it is already
		// detached.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container = null;
	}

	/** The container's events go to each tile. */
	void dispatchEvent(ViewEvent e, Object data) {
		for (Tile t : getTiles()) {
			((ViewEventListener) t).onEvent(e, data);
		}
	}

	@Override
	public void reset() {
		super.reset();
		for (Tile t : getTiles()) {
			((ViewHost) t).reset();
		}
	}

	@Override
	public Selection getChildByName(String name) {
		// A copy of the unflattened entries, so a row appears as a single item.
		if ("Tile".equals(name))
			return new ValueWrapper(new ArrayList<Object>(getEntries()), true);
		return super.getChildByName(name);
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = super.getChildren();
		l.addAll(getEntries());
		return l;
	}
}
