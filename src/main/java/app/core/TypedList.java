package app.core;

import java.util.Collection;

/**
 * Built children, read back as T.
 */
public class TypedList<T> extends PlainList<T> {

	public TypedList(Collection<? extends ExecutionContext> list) {
		super(led.data.IoUtils.<Collection<T>>cast(list));
	}
}
