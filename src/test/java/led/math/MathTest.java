/*
 * Checks math.IntegerOperation and math.DoubleOperation by building one element per call, with an
 * Operator and optional Operand1 and Operand2 attributes, and evaluating it against an input whose
 * A is 7. Operator names match whatever their case, as inc and DEC show. Results are read as text,
 * and the tests also fix which failures quietly give ScriptData.nullValue() and which record an
 * error on the context.
 */
package led.math;

import static org.junit.Assert.*;

import app.core.ScriptContext;
import app.core.ScriptData;
import led.probe.Run;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathTest {

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		context = Run.begin("<In A=\"7\"/>");
	}

	private static ScriptData get(String type, String op, String a, String b) throws Exception {
		// An operand passed as null is left out of the element, so the element's own default
		// applies.
		String xml = "<M t=\"math." + type + "\" Operator=\"" + op + "\""
				+ (a == null ? "" : " Operand1=\"" + a + "\"") + (b == null ? "" : " Operand2=\"" + b + "\"") + "/>";
		return Run.get(xml);
	}

	@Test
	public void integerOperationAppliesEachOperator() throws Exception {
		assertEquals("8", get("IntegerOperation", "inc", "%A%", null).stringValue());
		assertEquals("6", get("IntegerOperation", "DEC", "%A%", null).stringValue());
		assertEquals("10", get("IntegerOperation", "plus", "7", "3").stringValue());
		assertEquals("4", get("IntegerOperation", "minus", "7", "3").stringValue());
		// The remainder keeps the sign of the dividend as in Java, so -7 mod 3 is -1, and mod by 0
		// gives 0 with no error.
		assertEquals("-1", get("IntegerOperation", "mod", "-7", "3").stringValue());
		assertEquals("0", get("IntegerOperation", "mod", "7", "0").stringValue());
		assertEquals("21", get("IntegerOperation", "mul", "7", "3").stringValue());
		// Division truncates toward zero: -7 divided by 2 is -3.
		assertEquals("-3", get("IntegerOperation", "div", "-7", "2").stringValue());
		// With Operand2 missing, plus leaves 1 unchanged.
		assertEquals("1", get("IntegerOperation", "plus", "1", null).stringValue());
		for (int i = 0; i < 20; i++) {
			// random returns a value from 0 up to but excluding Operand1.
			int r = Integer.parseInt(get("IntegerOperation", "random", "3", null).stringValue());
			assertTrue(r >= 0 && r < 3);
		}
		assertFalse(context.hasError());
	}

	@Test
	public void doubleOperationAppliesEachOperator() throws Exception {
		// Doubles print with eight decimals, but round gives a whole number, and halves go upward,
		// so 2.5 becomes 3 and -2.5 becomes -2 as with Math.round.
		assertEquals("3.75000000", get("DoubleOperation", "plus", "1.5", "2.25").stringValue());
		assertEquals("-0.75000000", get("DoubleOperation", "minus", "1.5", "2.25").stringValue());
		assertEquals("3.37500000", get("DoubleOperation", "mul", "1.5", "2.25").stringValue());
		// Double division by zero follows IEEE arithmetic and gives Infinity rather than an error.
		assertEquals("Infinity", get("DoubleOperation", "div", "1", "0").stringValue());
		assertEquals("3", get("DoubleOperation", "round", "2.5", null).stringValue());
		assertEquals("-2", get("DoubleOperation", "round", "-2.5", null).stringValue());
	}

	@Test
	public void hashStringToNumberReturnsNullAsWritten() throws Exception {
		assertNull(Run.get("<H t=\"math.HashStringToNumber\"/>"));
	}

	@Test
	public void unknownOperatorGivesNullAndDivisionByZeroIsAnError() throws Exception {
		assertSame(ScriptData.nullValue(), get("IntegerOperation", "pow", "2", "3"));
		assertSame(ScriptData.nullValue(), get("DoubleOperation", "inc", "2", null));
		assertFalse(context.hasError());
		// Integer division by zero gives the null value and records an error whose message names
		// ArithmeticException.
		assertSame(ScriptData.nullValue(), get("IntegerOperation", "div", "1", "0"));
		assertTrue(context.getError().message.contains("ArithmeticException"));
	}
}
