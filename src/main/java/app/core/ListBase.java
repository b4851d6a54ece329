/*
 * A list value over the given items, whose empty copy shares that same list.
 */
package app.core;

import java.util.List;

public class ListBase extends ListData {

	public ListBase(List<ScriptData> items) {
		super(items);
	}

	@Override
	protected ScriptData createEmpty() {
		return new ListBase(items);
	}
}
