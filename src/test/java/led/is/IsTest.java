/*
 * Checks the is.* condition elements by evaluating small XML scripts through led.probe.Run against
 * an input record whose Name is Ann and whose Flag is Y, comparing the text each one yields. Each
 * test gets a fresh context from reset, so %Name% and %Flag% always resolve against that record.
 * The cases fix the truth values of All, One and Not, their results on empty condition lists, and
 * the options of is.Equal.
 */
package led.is;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.ScriptContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IsTest {

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		context = begin("<In Name=\"Ann\" Flag=\"Y\"/>");
	}

	@Test
	public void allHoldsWhenEveryConditionDoes() throws Exception {
		// %Flag% expands to Y, which counts as true, and is.Not of the literal N also holds, so
		// All gives true.
		assertEquals("true", text("<A t=\"is.All\"><Condition>%Flag%</Condition><Condition t=\"is.Not\" Condition=\"N\"/></A>"));
		assertEquals("false", text("<A t=\"is.All\"><Condition>Y</Condition><Condition>no</Condition></A>"));
		// An All with no conditions holds, while an empty One is false.
		assertEquals("true", text("<A t=\"is.All\"/>"));
	}

	@Test
	public void oneHoldsWhenAnyConditionDoes() throws Exception {
		assertEquals("true", text("<O t=\"is.One\"><Condition>N</Condition><Condition>%Flag%</Condition></O>"));
		assertEquals("false", text("<O t=\"is.One\"/>"));
	}

	@Test
	public void notNegatesItsConditionOrTheInput() throws Exception {
		assertEquals("false", text("<N t=\"is.Not\" Condition=\"%Flag%\"/>"));
		// With no Condition attribute, is.Not negates the current parameter, so N is pushed first
		// and popped afterwards to leave the parameter stack as reset built it.
		context.pushParam(app.core.ScriptData.wrap("N"));
		assertEquals("true", text("<N t=\"is.Not\"/>"));
		context.popParam();
		assertFalse(context.hasError());
	}

	@Test
	public void equalComparesTextRecordsAndOptions() throws Exception {
		assertEquals("true", text("<E t=\"is.Equal\" To=\"Ann\"><Source t=\"crux.AsString\" Value=\"%Name%\"/></E>"));
		// The comparison is case-sensitive: ann differs from Ann.
		assertEquals("false", text("<E t=\"is.Equal\" To=\"ann\"><Source t=\"crux.AsString\" Value=\"Ann\"/></E>"));
		// With IgnoreWhite, " ab " and "a b" compare equal.
		assertEquals("true", text("<E t=\"is.Equal\" IgnoreWhite=\"Y\" To=\"a b\"><Source t=\"crux.AsString\" Value=\" ab \"/></E>"));
		// A To record matches the input when its Name and Flag agree; the extra More attribute
		// does not spoil the match.
		assertEquals("true", text("<E t=\"is.Equal\"><To Name=\"Ann\" Flag=\"Y\" More=\"x\"/></E>"));
		assertEquals("false", text("<E t=\"is.Equal\"><To Name=\"Bob\" Flag=\"Y\"/></E>"));
	}

	@Test
	public void equalWithoutToComparesWithNull() throws Exception {
		String empty = "<E t=\"is.Equal\" %s><Source t=\"crux.AsString\" Value=\"\"/></E>";
		// Without To the source is compared with null: an empty string differs from it unless
		// EmptyAsString is Y, and an unset variable matches it.
		assertEquals("false", text(String.format(empty, "")));
		assertEquals("true", text(String.format(empty, "EmptyAsString=\"Y\"")));
		assertEquals("true", text("<E t=\"is.Equal\"><Source t=\"crux.GetVar\" Name=\"none\"/></E>"));
	}
}
