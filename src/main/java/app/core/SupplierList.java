/*
 * Hands the built children to PlainList, viewed through IoUtils.cast as a collection of T.
 */
package app.core;

import java.util.Collection;

/**
 * Built children, read back as T.
 */
public class SupplierList<T> extends PlainList<T> {

	public SupplierList(Collection<? extends ExecutionContext> list) {
		super(led.data.IoUtils.<Collection<T>>cast(list));
	}
}
