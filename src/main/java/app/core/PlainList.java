/*
 * Indexed list whose items are returned as stored, cast to the element type, without any
 * evaluation.
 */
package app.core;

import java.util.Collection;

public class PlainList<PT> extends IndexedList<PT, PT> {

	public PlainList(Collection<PT> list) {
		super(list);
	}

	@Override
	public PT getItem(int i) {
		return led.data.IoUtils.cast(getItems().get(i));
	}
}
