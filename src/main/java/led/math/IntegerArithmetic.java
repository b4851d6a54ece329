/*
 * Computes an int result from the Operator, Operand1 and Operand2 properties. Raw property values
 * are cached on first read and evaluated against the runtime context's resolver on each execute.
 * Both operands are always resolved first, even for inc, dec and random, which use only Operand1.
 * Operator names match case-insensitively, and an unknown name yields a wrapped null. The node has
 * no children.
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

/**
 * Template for executing arithmetic operations on integer operands
 *
 */
public class IntegerArithmetic extends GenerateBase implements ValueSupplier {
	private Object operator;
	private Object operand1;
	private Object operand2;

	public IntegerArithmetic(Instantiator instantiator, ScriptData initialValue,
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
		int operand1 = getOperand1Value();
		int operand2 = getOperand2Value();
		String operator = getOperatorName();
		if (operator.equalsIgnoreCase("inc")) {
			// Increments only the local copy: an Operand1 of 5 gives 6, and the property is
			// unchanged.
			return ScriptData.wrap(++operand1);
		} else if (operator.equalsIgnoreCase("dec")) {
			return ScriptData.wrap(--operand1);
		} else if (operator.equalsIgnoreCase("plus")) {
			return ScriptData.wrap(operand1+operand2);
		} else if (operator.equalsIgnoreCase("minus")) {
			return ScriptData.wrap(operand1-operand2);
		} else if (operator.equalsIgnoreCase("mod")) {
			// mod by zero gives 0. Otherwise Java's remainder keeps the sign of Operand1, so -7
			// mod 3 is -1.
			return ScriptData.wrap(operand2 != 0 ? operand1 % operand2 : 0);
		} else if (operator.equalsIgnoreCase("mul")) {
			return ScriptData.wrap(operand1*operand2);
		} else if (operator.equalsIgnoreCase("div")) {
			// Integer division truncates toward zero: 7 div 2 is 3 and -7 div 2 is -3. An Operand2
			// of 0 throws ArithmeticException.
			return ScriptData.wrap(operand1/operand2);
		} else if (operator.equalsIgnoreCase("random")) {
			// An Operand1 of 10 gives a result from 0 to 9. An Operand1 of 0 draws from 0 up to
			// just below Integer.MAX_VALUE.
			return ScriptData.wrap((int)(operand1 != 0 ? Math.random()*operand1 : Math.random()*Integer.MAX_VALUE));
		} else
			return ScriptData.wrap(null);
	}
	
	public String getOperatorName() {
		return resolveString(getOperator(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "Operator");
	}
	
	public int getOperand1Value() {
		return resolveInt(getOperand1(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "Operand1");
	}
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	public int getOperand2Value() {
		return resolveInt(getOperand2(getRuntime().getContext().getResolver()),
				getRuntime().getContext().getResolver(), "Operand2");
	}
}
