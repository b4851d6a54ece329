/*
 * Builds one list from the values of all "Source" children, flattened to the depth named by the
 * UnionType property. The sources and the raw UnionType value are fetched lazily and cached in
 * fields. execute then reads each source's value in order and adds one of three things: the value
 * itself, its elements, or its elements' elements. getChildByName("Source") and getChildren hand
 * out the same cached sources, each time in a new list.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.TypedList;
import app.core.Instantiator;
import app.core.GenerateBase;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Joins the values of all sources into one list, flattened by the depth
 * given in UnionType (ZEROLEVEL, ONELEVEL or TWOLEVEL).
 */
public class ListFlatten extends GenerateBase implements ValueSupplier {
	private TypedList<ValueSupplier> sources;
	private Object unionType;
	
	public ListFlatten(Instantiator instantiator, ScriptData initialValue, ExecutionContext parentContext) {
		super(instantiator, initialValue, parentContext);
	}
	
	public ScriptData resolveUnionType(ValueResolver resolver) {
		if (this.unionType == null) {
			unionType = getProperty("UnionType");
		}
		return evaluate(unionType, resolver);
	}
	

	@Override
	public Selection getChildByName(String attName) {
		if ("Source".equals(attName)) {
			ArrayList resultSet = new ArrayList();
			for (Object singleSource : getSources()) {
				resultSet.add(singleSource);
			}
			return new ValueWrapper(resultSet, true);
		} else {
			return ValueWrapper.empty();
		}
	}

	@Override
	public ScriptData execute() {
		// Uppercased with the English locale so any casing matches. A name other than the three
		// levels matches no branch: every source is still read, but nothing is added and the
		// result is an empty list.
		String unionType = getUnionTypeName().toUpperCase(Locale.ENGLISH);
		@SuppressWarnings("rawtypes")
		ArrayList newList = new ArrayList();
		for (ValueSupplier singleSource : getSources()) {
			ScriptData item = singleSource.get();
			// Do the item flatten
			if ("ZEROLEVEL".equals(unionType)) 
				newList.add(item);
			else if ("ONELEVEL".equals(unionType)) {
				// ONELEVEL example: sources giving [a,b] and [c] produce [a,b,c].
				for (int i = 0; i < item.size(); i++)
					newList.add(item.getAt(i));
			} else if ("TWOLEVEL".equals(unionType)) {
				for (int i = 0; i < item.size(); i++) {
					// TWOLEVEL example: a source giving [[a,b],[c]] adds a, b and c.
					for (int j = 0; j < item.getAt(i).size(); j++)
						newList.add(item.getAt(i).getAt(j));
				}
			}
		}
		return ScriptData.wrap(newList);
	}
	
	public TypedList<ValueSupplier> getSources() {
		if (this.sources == null) {
			// Looked up once; later calls return this same cached list.
			this.sources = new TypedList<ValueSupplier>(findChildren("Source", true));
		}
		return this.sources;
	}
	
	public String getUnionTypeName() {
		return resolveString(resolveUnionType(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "UnionType");
	}
	
	@Override
	public List<Object> getChildren() {
		ArrayList<Object> resultList = new ArrayList<Object>();
		for (ValueSupplier singleSource: getSources()) {
			resultList.add(singleSource);
		}
		return resultList;
	}

}
