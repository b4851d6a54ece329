/*
 * Lays out one row of a tile collection. layout is given the collection's ViewHost and the
 * LinearLayout that holds the rows. It adds a new horizontal LinearLayout to that layout, then
 * lets each tile build its view into the row and gives the view layout params from
 * TileCollectionAction.params. The tile list is found once from the "Tile" children and cached,
 * while getChildren and getChildByName hand out new copies of it.
 */
package led.gui;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A row of tiles (its "Tile" children) in a tile collection: tiles of Width -1 share the row's
 * width, and the row takes an equal share of the collection's height unless all its tiles have a
 * fixed Height.
 */
public class TileGroupAction extends BaseController {

	/**
	 * Null until getTiles first runs; kept for the life of the object.
	 */
	private ArrayList<ViewHost> tiles;

	public TileGroupAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public List<ViewHost> getTiles() {
		if (tiles == null) {
			tiles = IoUtils.cast(findChildren("Tile", false));
		}
		return tiles;
	}

	/**
	 * Builds the row into the collection's layout and the tiles into the row.
	 */
	void layout(ViewHost collection, LinearLayout parent) {
		LinearLayout row = new LinearLayout(parent.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		boolean fixed = true;
		for (ViewHost t : getTiles()) {
			// A single tile with a negative height makes the row take -1 height. A row with no
			// tiles counts as fixed and wraps its content.
			fixed &= t.getHeight() >= 0;
		}
		// The row's params carry true and the tiles' params carry false as the third argument.
		parent.addView(row, TileCollectionAction.params(-1, fixed ? LinearLayout.LayoutParams.WRAP_CONTENT : -1, true));
		for (ViewHost t : getTiles()) {
			// The tile's view gets its layout params only after updateContent has built it into
			// the row.
			t.updateContent(collection, row);
			t.getView().setLayoutParams(TileCollectionAction.params(t.getWidth(), t.getHeight(), false));
		}
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Tile".equals(name))
			return new ValueWrapper(new ArrayList<Object>(getTiles()), true);
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>(getTiles());
	}
}
