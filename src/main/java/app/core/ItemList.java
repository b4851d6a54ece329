package app.core;

import java.util.Collection;

/**
 * Built children, read back as T.
 */
public class ItemList<T> extends PlainList<T> {

	public ItemList(Collection<? extends ExecutionContext> list) {
		super(led.data.IoUtils.<Collection<T>>cast(list));
	}
}
