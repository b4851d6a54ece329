/*
 * Computes a double result from the Operator, Operand1 and Operand2 properties. Each property's
 * raw value is read once and cached in its field, but it is evaluated again against the runtime
 * context's resolver on every call. An expression operand can therefore give a new value on each
 * execute. execute resolves both operands, then the operator name, and picks a branch by
 * case-insensitive match. The node has no children.
 */
package led.math;

import java.util.ArrayList;
import java.util.List;

import led.data.Selection;
import led.data.ValueWrapper;
import app.core.Instantiator;
import app.core.GenerateBase;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;

public class DoubleArithmetic extends GenerateBase implements ValueSupplier {
	private Object operator;
	private Object operand1;
	private Object operand2;

	public DoubleArithmetic(Instantiator instantiator, ScriptData initialValue,
			ExecutionContext parentContext) {
		super(instantiator, initialValue, parentContext);
	}

	public ScriptData getOperator(ValueResolver resolver) {
		if (this.operator == null) {
			this.operator = getProperty("Operator");
		}
		return evaluate(operator, resolver);
	}
	
	public ScriptData getOperand1(ValueResolver resolver) {
		if (this.operand1 == null) {
			this.operand1 = getProperty("Operand1");
		}
		return evaluate(operand1, resolver);
	}
	
	@Override
	public Selection getChildByName(String attName) {
		return ValueWrapper.empty();
	}
	
	public ScriptData getOperand2(ValueResolver resolver) {
		if (this.operand2 == null) {
			this.operand2 = getProperty("Operand2");
		}
		return evaluate(operand2, resolver);
	}
	
	@Override
	public ScriptData execute() {
		double operand1 = getOperand1Value();
		double operand2 = getOperand2Value();
		// A name other than plus, minus, mul, div or round yields a wrapped null.
		String operator = getOperatorName();
		if (operator.equalsIgnoreCase("plus")) {
			return ScriptData.wrap(operand1+operand2);
		} else if (operator.equalsIgnoreCase("minus")) {
			return ScriptData.wrap(operand1-operand2);
		} else if (operator.equalsIgnoreCase("mul")) {
			return ScriptData.wrap(operand1*operand2);
		} else if (operator.equalsIgnoreCase("div")) {
			// Double division does not throw: 1 div 0 gives Infinity and 0 div 0 gives NaN.
			return ScriptData.wrap(operand1/operand2);
		} else if (operator.equalsIgnoreCase("round")) {
			// round reads only Operand1 and returns an int: 2.5 gives 3 and -2.5 gives -2, since
			// Math.round rounds halves upward.
			return ScriptData.wrap((int)Math.round(operand1));
		} else
			return ScriptData.wrap(null);
	}
	
	public String getOperatorName() {
		return resolveString(getOperator(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "Operator");
	}
	
	public double getOperand1Value() {
		return resolveDouble(getOperand1(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "Operand1");
	}
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	public double getOperand2Value() {
		return resolveDouble(getOperand2(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "Operand2");
	}
}
