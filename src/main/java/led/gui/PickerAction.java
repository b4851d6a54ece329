/*
 * Shows the Items in an Android NumberPicker. updateVisibility reads the items again, builds their
 * display texts with textOf, and restores the pick. The listener set in createView runs OnSelect
 * when the user changes the value. select and getSelected are the entry points that
 * PickerOperationAction uses. values holds the items last shown, so a picker index maps directly
 * to an item.
 */
package led.gui;

import android.view.View;
import android.widget.NumberPicker;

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
 * A wheel of the Items to pick one from, each shown by ItemText (interpolated with the item as
 * input, e.g. "%Name%") or else by its own text. SelectedIndex is picked first; when the user
 * picks another, OnSelect runs with that item as its input. PickerOperation selects and reads.
 */
public class PickerAction extends BaseGUIController {

	private Object items;
	private Object itemText;
	private Object selectedIndex;
	private Action onSelect;
	/**
	 * The items from the last updateVisibility; null until the first one, which is what makes that
	 * call start from SelectedIndex.
	 */
	private List<ScriptData> values;

	public PickerAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getItems(ValueResolver r) {
		if (items == null) items = getProperty("Items");
		return evaluate(items, r);
	}

	public ScriptData getItemText(ValueResolver r) {
		if (itemText == null) itemText = getProperty("ItemText");
		return evaluate(itemText, r);
	}

	public ScriptData getSelectedIndex(ValueResolver r) {
		if (selectedIndex == null) selectedIndex = getProperty("SelectedIndex");
		return evaluate(selectedIndex, r);
	}

	public Action getOnSelect() {
		if (onSelect == null) onSelect = (Action) getChild("OnSelect");
		return onSelect;
	}

	@Override
	protected View createView() {
		NumberPicker picker = new NumberPicker(ViewUtils.getMainFrame().getContext());
		// The listener fires on user changes. select sets the value directly, and NumberPicker
		// does not report that to its listener.
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldValue, int newValue) {
				Action action = getOnSelect();
				if (action == null) return;
				// The picked item becomes the call's input while OnSelect runs; endCall in finally
				// undoes the call even if the action throws.
				ScriptContext ctx = getRuntime().beginCall(getSelected(), true);
				try {
					action.run();
				} finally {
					getRuntime().endCall(ctx);
				}
			}
		});
		return picker;
	}

	private String textOf(ScriptData item, ValueResolver r) {
		ScriptData template = getItemText(r);
		// With no ItemText template, the item's own string is shown.
		if (template.isEmpty()) return r.getString(item, "");
		// The item is pushed as the parameter, so placeholders like %Name% resolve against it; it
		// is popped in finally.
		getRuntime().getContext().pushParam(item);
		try {
			String text = resolveString(template, r, "ItemText");
			return text == null ? "" : text;
		} finally {
			getRuntime().getContext().popParam();
		}
	}

	/**
	 * Reads the Items again; the pick stays where it was, or starts at SelectedIndex.
	 */
	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!initialized) return;
		ValueResolver r = getRuntime().getContext().getResolver();
		NumberPicker picker = (NumberPicker) view;
		// The first time, the pick comes from SelectedIndex; after that, the current value is kept
		// across reloads.
		int index = values == null ? resolveInt(getSelectedIndex(r), r, "SelectedIndex") : picker.getValue();
		values = getItems(r).toList();
		// There is always at least one entry. With no items the picker shows a single blank, and
		// its range is 0 to 0.
		String[] texts = new String[Math.max(1, values.size())];
		texts[0] = "";
		for (int i = 0; i < values.size(); i++) {
			texts[i] = textOf(values.get(i), r);
		}
		// The old texts are cleared first, and the new ones are set only after the range, so the
		// text array always matches the range it is set on.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(texts.length - 1);
		picker.setDisplayedValues(texts);
		// The kept index is clamped to the new list: index 5 after a reload down to 3 items picks
		// item 2.
		select(index);
	}

	/**
	 * Picks the item at index (kept within the items) without running OnSelect.
	 */
	public void select(int index) {
		NumberPicker picker = (NumberPicker) view;
		// Clamped to 0..max: with 4 items, -1 picks 0 and 9 picks 3.
		picker.setValue(Math.max(0, Math.min(picker.getMaxValue(), index)));
	}

	/**
	 * The picked item; the null value when there are none.
	 */
	public ScriptData getSelected() {
		int index = ((NumberPicker) view).getValue();
		// With no items, the value is 0 but values is empty, so the null value is returned.
		return index < values.size() ? values.get(index) : ScriptData.nullValue();
	}

	@Override
	public void reset() {
		super.reset();
		// Cleared with the other cached state so everything is read again after a reset.
		items = itemText = selectedIndex = null;
		onSelect = null;
		values = null;
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = super.getChildren();
		if (getOnSelect() != null)
			l.add(getOnSelect());
		return l;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("OnSelect".equals(name))
			return new ValueWrapper(getOnSelect(), false);
		return super.getChildByName(name);
	}
}
