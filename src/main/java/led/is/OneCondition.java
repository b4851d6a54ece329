/*
 * Evaluates to true when at least one Condition child resolves to true, as a logical OR. The
 * Condition children are found once and cached in conditions, and getChildByName, getChildren and
 * execute all walk that cached list.
 */
package led.is;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.SupplierList;
import app.core.ValueSupplier;
import java.util.ArrayList;
import java.util.List;
import led.data.Selection;
import led.data.ValueWrapper;

public class OneCondition extends GenerateBase implements ValueSupplier{
	public OneCondition(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
		super(instantiator, parameters, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		Selection s;
		if("Condition".equals(name)){
			List<Object> conds = new ArrayList<Object>();
			for(ExecutionContext cond: getConditions())
				conds.add(cond);
			s = new ValueWrapper(conds, true);
		}else{
			s = ValueWrapper.empty();
		}
		return s;
	}
	
	@Override
	public ScriptData execute() {
		boolean b = false;
		// Because b starts false and is combined with ||, cond.get() is not called for conditions
		// after the first true one. An empty list yields false. Only the first item of each
		// condition's value is resolved to a boolean.
		for(ValueSupplier cond: getConditions())
			b = b || getRuntime().getContext().getResolver().getBoolean(cond.get().first(), false);
		return ScriptData.wrap(b);
	}
	
	public SupplierList<ValueSupplier> getConditions() {
		if(conditions == null){
			conditions = new SupplierList<ValueSupplier>(findChildren("Condition",true));
		}
		return conditions;
	}
	private SupplierList<ValueSupplier> conditions;

	@Override
	public List<Object> getChildren() {
		List<Object> children = new ArrayList<Object>();
		for(ExecutionContext v :getConditions())children.add(v);
		return children;
	}

}
