/*
 * Yields the negation of its Condition property. The raw property is fetched once and cached in
 * condition. On every execute it is evaluated with the runtime context's resolver, turned into a
 * boolean by resolveBoolean, and then inverted.
 */
package led.is;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import java.util.ArrayList;
import java.util.List;
import led.data.Selection;
import led.data.ValueWrapper;

public class NotCondition extends GenerateBase implements ValueSupplier{
	private Object condition;

	public NotCondition(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
		super(instantiator, parameters, parent);
	}

	public ScriptData evaluateCondition(ValueResolver scope){
		if(condition==null)
			condition = getProperty("Condition");
		return evaluate(condition, scope);
	}
	
	/**
	 * Condition is read through getProperty rather than as a child, so no name is exposed here and
	 * getChildren returns an empty list.
	 */
	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}
	
	@Override
	public ScriptData execute() {
		return ScriptData.wrap(!isConditionTrue());
	}

	public boolean isConditionTrue(){
		return resolveBoolean(evaluateCondition(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Condition");
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
	

	
}
