/*
 * Sits between TableAction's rows and the ListView: the count, items and enabled state come
 * straight from table.rows, and getView builds each row's view from one of the table's template
 * children inside a script call that has the row's item as input. Built views are cached by
 * position in a map that clear empties on every load, and convertView is never used. Building the
 * final position tells the table to run its lazy load.
 */
package led.gui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.HashMap;

import app.core.ScriptContext;
import led.android.ViewUtils;

/**
 * Builds one cell per row of the table, with the row's item (or section) as the input while it
 * is built. Cells are built once per load and kept, so a row scrolled back shows the same cell.
 */
class TableAdapter extends BaseAdapter {
	final TableAction table;

	/**
	 * Keyed by list position and valid only for the current rows, which is why each load clears
	 * it.
	 */
	private HashMap<Integer, View> cells = new HashMap<Integer, View>();

	TableAdapter(TableAction table) {
		this.table = table;
	}

	/** Drops the built cells and shows the table's rows anew. */
	void clear() {
		cells.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return table.rows.size();
	}

	@Override
	public Object getItem(int position) {
		return table.rows.get(position).item;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}

	/** Headers cannot be selected. */
	@Override
	public boolean isEnabled(int position) {
		return !table.rows.get(position).header;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because header rows are disabled, which makes the ListView ask isEnabled for each
		// position.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; the cached cell for this position is returned instead.
		View v = cells.get(position);
		if (v == null) {
			v = build(table.rows.get(position));
			cells.put(position, v);
			// With 10 rows, building position 9 fires it; a cached cell returned later does not
			// fire it again.
			if (position == getCount() - 1) {
				table.lastCellBuilt(table.rows.get(position).item);
			}
		}
		return v;
	}

	private View build(TableAction.Row row) {
		ScriptContext ctx = table.getRuntime().beginCall(row.item, false);
		try {
			// The template name is resolved inside the call, so CellTypeIdentifier can depend on
			// the row's item.
			String cellName = row.header ? "HeaderViewTemplate" : table.getCellName();
			ViewHost cell = (ViewHost) table.getChild(cellName);
			cell.updateContent(null, null);
			cell.updateContent();

			// A cell fills the width; its own Size gives its height, else it wraps its content.
			int height = row.header ? table.rowHeaderHeight : cell.getHeight();
			View v = cell.getView();
			v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewUtils.dipToPixels(height)));
			// Header rows never get the cell background, and a null background leaves the view's
			// own.
			Drawable background = row.header ? null : table.getCellBackground();
			if (background != null) {
				v.setBackground(background);
			}
			return v;
		} finally {
			// endCall in finally closes the call even if building the cell throws.
			table.getRuntime().endCall(ctx);
		}
	}
}
