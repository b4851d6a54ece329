/*
 * Stores items in one form and hands them out in another through the abstract getItem, which get
 * and the iterator both call.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Items stored as S and read as T through getItem.
 */
public abstract class IndexedList<T, S> implements Iterable<T> {

	private List<S> items = new ArrayList<S>();

	public IndexedList() {}

	public IndexedList(Collection<S> list) {
		setItems(list);
	}

	public void setItems(Collection<S> list) {
		// The items are copied into a new list, so later changes to the caller's collection do not
		// show; getItems returns this live list.
		items = new ArrayList<S>(list);
	}

	public List<S> getItems() {
		return items;
	}

	public abstract T getItem(int i);

	public int size() {
		return items.size();
	}

	public T get(int i) {
		return getItem(i);
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			int index = 0;

			@Override
			public boolean hasNext() {
				// The size is read on every step, so items added during iteration are visited too.
				return index < size();
			}

			@Override
			public T next() {
				return getItem(index++);
			}
		};
	}
}
