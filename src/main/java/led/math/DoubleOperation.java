/*
 * Creates DoubleArithmetic nodes whose input also carries defaults that set Operand1 and Operand2
 * to "0". The defaults are parsed once per instance, and addDefaults places them before any the
 * base class adds. instantiate merges the collected list into the input, builds the node and
 * initializes it before returning it.
 */
package led.math;

import java.util.ArrayList;
import java.util.List;

import led.template.XmlException;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.Parser;

public class DoubleOperation extends Instantiator {
	private ScriptData defaults;
	public DoubleOperation() {
		try {
			defaults = Parser.parse("<Defaults Operand1=\"0\" Operand2=\"0\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	@Override
	public void addDefaults(List<ScriptData> defaultList) {
		defaultList.add(defaults);
		super.addDefaults(defaultList);
	}
	
	@Override
	public ExecutionContext instantiate(ScriptData inFlow,
			ExecutionContext parentContext) {
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		addDefaults(defaultList);
		if (defaultList.size()!=0) {
			inFlow = inFlow.withChildren(defaultList);
		} // end adding defaults
		DoubleArithmetic ctl = new DoubleArithmetic(this, inFlow, parentContext);
		ctl.initialize();
		return ctl;
	}

}
