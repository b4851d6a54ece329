/*
 * Passes the built children straight to SupplierList and adds no behavior.
 */
package app.core;

import java.util.Collection;

/**
 * A SupplierList under the name its callers use.
 */
public class TypedList<T> extends SupplierList<T> {

	public TypedList(Collection<? extends ExecutionContext> list) {
		super(list);
	}
}
