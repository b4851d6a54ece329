/*
 * Turns script data into a ListView. updateVisibility evaluates Sections and Items into a flat
 * list of rows (section headers and cells) plus the position where each section starts, then
 * clears the TableAdapter, which builds the cells from template children on demand. rows,
 * rowHeaderHeight and list are package-visible because the adapter and the cells read them. A
 * click maps the list position back to its row item for OnClick, and building the last cell
 * triggers the lazy-load action through lastCellBuilt. Properties are cached raw, evaluated on
 * each use and cleared by reset.
 */
package led.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A list of cells, one per item of Items, each built from the cell template that
 * CellTypeIdentifier names ("Default" is CellViewTemplate) while its item is the input. With
 * Sections, Items is read once per section with that section as its input, and when HeaderHeight
 * is above 0 each section is headed by a HeaderViewTemplate cell of that height built from the
 * section. EmptyTableMessage shows while there are no cells.
 * Selecting a cell runs OnClick with its item as the input, unless CustomSelectionHandling leaves
 * clicks to the cell itself; with ManagesSelection the selected cell stays checked (drawn with
 * CellSelectedBackgroundImageName, the others with CellBackgroundImageName). Once the last cell has
 * been built, the action named by CellLazyLoadActionName (its self name) runs with that cell's
 * item, once per load, to fetch more. With HeightFromContent the table is as high as its cells.
 */
public class TableAction extends BaseGUIController {

	/** One row of the list: a cell of an item, or a section's header. */
	static class Row {
		/**
		 * The input used when the row is built and selected; for a header this is the section
		 * itself.
		 */
		final ScriptData item;
		final boolean header;

		Row(ScriptData item, boolean header) {
			this.item = item;
			this.header = header;
		}
	}

	/**
	 * Raw property values, fetched once with getProperty and evaluated against the given resolver
	 * on every getter call.
	 */
	private Object items;
	private Object sections;
	private Object cellTypeIdentifier;
	private Object emptyTableMessage;
	private Object headerHeight;
	private Object managesSelection;
	private Object customSelectionHandling;
	private Object cellBackgroundImageName;
	private Object cellSelectedBackgroundImageName;
	private Object cellLazyLoadActionName;
	private Object heightFromContent;
	/**
	 * Child looked up once with getChild and kept.
	 */
	private Action onClick;

	/**
	 * Package-visible so that the adapter's callbacks can reach the list.
	 */
	ListView list;
	private TextView emptyView;
	private TableAdapter adapter;

	/**
	 * Replaced on every load and read by TableAdapter for its count, items and cells; list
	 * positions count header rows too.
	 */
	ArrayList<Row> rows = new ArrayList<Row>();
	/** The position of each section's first cell. */
	private ArrayList<Integer> sectionStarts = new ArrayList<Integer>();
	/**
	 * Header height in dip from HeaderHeight; 0 or less means addSection adds no header rows.
	 */
	int rowHeaderHeight;
	/**
	 * Limits the lazy load to one run per load; updateVisibility clears it.
	 */
	private boolean lazyLoadRun;

	public TableAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getItems(ValueResolver r) {
		if (items == null) items = getProperty("Items");
		return evaluate(items, r);
	}

	public ScriptData getSections(ValueResolver r) {
		if (sections == null) sections = getProperty("Sections");
		return evaluate(sections, r);
	}

	public ScriptData getCellTypeIdentifier(ValueResolver r) {
		if (cellTypeIdentifier == null) cellTypeIdentifier = getProperty("CellTypeIdentifier");
		return evaluate(cellTypeIdentifier, r);
	}

	public ScriptData getEmptyTableMessage(ValueResolver r) {
		if (emptyTableMessage == null) emptyTableMessage = getProperty("EmptyTableMessage");
		return evaluate(emptyTableMessage, r);
	}

	public ScriptData getHeaderHeight(ValueResolver r) {
		if (headerHeight == null) headerHeight = getProperty("HeaderHeight");
		return evaluate(headerHeight, r);
	}

	public ScriptData getManagesSelection(ValueResolver r) {
		if (managesSelection == null) managesSelection = getProperty("ManagesSelection");
		return evaluate(managesSelection, r);
	}

	public ScriptData getCustomSelectionHandling(ValueResolver r) {
		if (customSelectionHandling == null) customSelectionHandling = getProperty("CustomSelectionHandling");
		return evaluate(customSelectionHandling, r);
	}

	public ScriptData getCellBackgroundImageName(ValueResolver r) {
		if (cellBackgroundImageName == null) cellBackgroundImageName = getProperty("CellBackgroundImageName");
		return evaluate(cellBackgroundImageName, r);
	}

	public ScriptData getCellSelectedBackgroundImageName(ValueResolver r) {
		if (cellSelectedBackgroundImageName == null) cellSelectedBackgroundImageName = getProperty("CellSelectedBackgroundImageName");
		return evaluate(cellSelectedBackgroundImageName, r);
	}

	public ScriptData getCellLazyLoadActionName(ValueResolver r) {
		if (cellLazyLoadActionName == null) cellLazyLoadActionName = getProperty("CellLazyLoadActionName");
		return evaluate(cellLazyLoadActionName, r);
	}

	public ScriptData getHeightFromContent(ValueResolver r) {
		if (heightFromContent == null) heightFromContent = getProperty("HeightFromContent");
		return evaluate(heightFromContent, r);
	}

	public Action getOnClick() {
		if (onClick == null) onClick = (Action) getChild("OnClick");
		return onClick;
	}

	/**
	 * The name of the template child for the current input: "Default" in any case is
	 * CellViewTemplate.
	 */
	String getCellName() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String name = resolveString(getCellTypeIdentifier(r), r, "CellTypeIdentifier");
		// For example "default" gives CellViewTemplate and "Photo" stays Photo.
		return name.equalsIgnoreCase("Default") ? "CellViewTemplate" : name;
	}

	@Override
	protected View createView() {
		Context ctx = ViewUtils.getMainFrame().getContext();
		FrameLayout frame = new FrameLayout(ctx);
		list = new ListView(ctx);
		// A fresh id for the list view.
		list.setId(ViewUtils.nextId());
		emptyView = new TextView(ctx);
		emptyView.setGravity(Gravity.CENTER);
		frame.addView(list);
		frame.addView(emptyView);
		// The ListView shows emptyView whenever the adapter has no rows; header rows count as
		// rows.
		list.setEmptyView(emptyView);
		adapter = new TableAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				// Headers are disabled in the adapter, so clicks reach here only for cells.
				select(position);
			}
		});
		return frame;
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		// Until the view is built there are no list or adapter to fill.
		if (!initialized) return;
		ValueResolver r = getRuntime().getContext().getResolver();
		emptyView.setText(resolveString(getEmptyTableMessage(r), r, "EmptyTableMessage"));
		list.setChoiceMode(resolveBoolean(getManagesSelection(r), r, "ManagesSelection")
				? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
		// Read before the rows are built because addSection uses it to decide whether to add
		// headers.
		rowHeaderHeight = resolveInt(getHeaderHeight(r), r, "HeaderHeight");

		// Without sections Items is read once with the current input.
		rows = new ArrayList<Row>();
		sectionStarts = new ArrayList<Integer>();
		ScriptData sectionList = getSections(r);
		if (sectionList.size() == 0) {
			addSection(null, getItems(r));
		}
		// Each section is pushed as the parameter so Items can use it; popParam in finally keeps
		// the stack balanced if evaluation fails. With sections A and B, HeaderHeight 40 and Items
		// giving 2 and 1 items, rows are headerA, a1, a2, headerB, b1 and sectionStarts is 1 and
		// 4.
		for (int i = 0; i < sectionList.size(); i++) {
			ScriptData section = sectionList.getAt(i);
			getRuntime().getContext().pushParam(section);
			try {
				addSection(section, getItems(r));
			} finally {
				getRuntime().getContext().popParam();
			}
		}
		// Cleared before the adapter is reset, so the rebuilt last cell can trigger the lazy load
		// again.
		lazyLoadRun = false;
		adapter.clear();

		// Builds every cell now through the adapter, which caches them and fires lastCellBuilt
		// when the last one is built.
		if (resolveBoolean(getHeightFromContent(r), r, "HeightFromContent")) {
			int height = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				// The adapter sets either an exact pixel height or WRAP_CONTENT, which is
				// negative, so only an exact height is measured EXACTLY.
				int rowHeight = row.getLayoutParams().height;
				row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), rowHeight >= 0
						? View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Dividers fall only between rows: rows of 100, 100 and 60 px with a 2 px divider
				// add up to 264.
				height += row.getMeasuredHeight() + (i > 0 ? list.getDividerHeight() : 0);
			}
			// Sizes the outer frame from createView, not the list inside it.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	private void addSection(ScriptData section, ScriptData sectionItems) {
		// Only real sections get a header, and only when HeaderHeight is above 0; the recorded
		// start points past the header to the first cell.
		if (section != null && rowHeaderHeight > 0) {
			rows.add(new Row(section, true));
		}
		sectionStarts.add(rows.size());
		for (int i = 0; i < sectionItems.size(); i++) {
			rows.add(new Row(sectionItems.getAt(i), false));
		}
	}

	/**
	 * Runs OnClick with the selected cell's item, unless the cells handle their own clicks.
	 */
	void select(int position) {
		// The row's item is the input for OnClick; endCall in finally closes the call even if the
		// action throws.
		ScriptContext ctx = getRuntime().beginCall(rows.get(position).item, true);
		try {
			ValueResolver r = getRuntime().getContext().getResolver();
			// CustomSelectionHandling skips OnClick, and a missing OnClick is simply skipped.
			if (!resolveBoolean(getCustomSelectionHandling(r), r, "CustomSelectionHandling") && getOnClick() != null) {
				getOnClick().run();
			}
		} finally {
			getRuntime().endCall(ctx);
		}
	}

	/**
	 * Called once the last cell is built: the lazy-load action runs after the list's layout, once
	 * until the table is loaded again.
	 */
	void lastCellBuilt(final ScriptData item) {
		// Once per load, however often the last cell is built.
		if (lazyLoadRun) return;
		lazyLoadRun = true;
		// Posted so the action runs after the current layout pass instead of inside getView.
		list.post(new Runnable() {
			@Override
			public void run() {
				ScriptContext ctx = getRuntime().beginCall(item, true);
				try {
					ValueResolver r = getRuntime().getContext().getResolver();
					String name = resolveString(getCellLazyLoadActionName(r), r, "CellLazyLoadActionName");
					// An empty name does nothing, while a name that finds nothing or finds a
					// non-action is reported as an error.
					ExecutionContext action = isEmpty(name) ? null : findByName(name);
					if (action instanceof Action) {
						((Action) action).run();
					} else if (!isEmpty(name)) {
						getRuntime().getContext().reportError("Table: " + name + " is not an action");
					}
				} finally {
					getRuntime().endCall(ctx);
				}
			}
		});
	}

	/**
	 * A cell's background, with the selected image for a checked or pressed cell; null when
	 * neither image is named.
	 */
	Drawable getCellBackground() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String normal = resolveString(getCellBackgroundImageName(r), r, "CellBackgroundImageName");
		String selected = resolveString(getCellSelectedBackgroundImageName(r), r, "CellSelectedBackgroundImageName");
		// With neither name set the adapter keeps the cell's own background.
		if (isEmpty(normal) && isEmpty(selected)) return null;
		StateListDrawable background = new StateListDrawable();
		if (!isEmpty(selected)) {
			// StateListDrawable uses the first entry that matches, so the checked (activated) and
			// pressed entries come before the catch-all normal entry.
			background.addState(new int[] {android.R.attr.state_activated}, ButtonInstance.loadDrawable(selected));
			background.addState(new int[] {android.R.attr.state_pressed}, ButtonInstance.loadDrawable(selected));
		}
		if (!isEmpty(normal)) {
			// An empty state set matches any state.
			background.addState(new int[0], ButtonInstance.loadDrawable(normal));
		}
		return background;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/**
	 * Shows row RowIndex of section SectionIndex at the top of the list.
	 */
	public void scrollToRow(int section, int row) {
		// Adds the row to the section's first cell position; with starts 1 and 4, scrollToRow(1,
		// 0) selects position 4, and headers are not counted in row.
		list.setSelection(sectionStarts.get(section) + row);
	}

	@Override
	public void reset() {
		super.reset();
		// Cleared so the next use reads the properties again.
		items = sections = cellTypeIdentifier = emptyTableMessage = headerHeight = managesSelection = null;
		customSelectionHandling = cellBackgroundImageName = cellSelectedBackgroundImageName = null;
		cellLazyLoadActionName = heightFromContent = null;
		onClick = null;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("OnClick".equals(name))
			return new ValueWrapper(getOnClick(), false);
		return super.getChildByName(name);
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = super.getChildren();
		if (getOnClick() != null)
			l.add(getOnClick());
		return l;
	}
}
